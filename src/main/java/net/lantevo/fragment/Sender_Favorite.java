/*
 * Shows the user's favorite channels in a list and reloads them on every resume. LoadData reads
 * the stored favorite string from SatelliteService, sends it as "id_sender" to the FAVORITE
 * endpoint, and turns the response's "fa" array into Channel objects through getChannelsFrom. It
 * then binds them to the ListView with a new Channels_Adapter. The Channels field is shared by the
 * response callback and the row click listener, so a tapped position always maps into the list
 * most recently bound. GetInstance hands out one lazily created fragment.
 */
package net.lantevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.sellatia.serviceanzeigezurueckstellen.R;
import net.satelite.object.Channel;
import net.lantevo.MainActivity;
import net.lantevo.adapter.Channels_Adapter;
import net.lantevo.service.ConstantService;
import net.lantevo.service.SatelliteService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sender_Favorite extends Fragment
{
  /**
   * Created on the first GetInstance call and returned by every later call.
   */
  private static Sender_Favorite Instance;
  private SatelliteService       service;
  private ListView               Sender_ListView;
  private List<Channel>          Channels;
  private Channels_Adapter       adapter;
  
  public static Sender_Favorite GetInstance()
  {
    if (Instance == null)
      Instance = new Sender_Favorite();
    return Instance;
  }
  
  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState )
  {
    View rootView = inflater.inflate( R.layout.sender_favorite_fragment,
        container, false );
    service = SatelliteService.getInstance( getActivity() );
    
    Sender_ListView = (ListView) rootView
        .findViewById( R.id.sender_favorite_listview );
    Sender_ListView.setOnItemClickListener( new OnItemClickListener()
    {
      @Override
      public void onItemClick( AdapterView<?> parent, View view, int position,
          long id )
      {
        // The position equals the index in Channels because the adapter was built from this same
        // list; position 0 is the first "fa" entry.
        Channel selectedChannel = Channels.get( position );
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.GoTo( 7, MainActivity.FRAGMENT_ARG.SENDER_FAVORITE, selectedChannel.getID() );
      }
    } );
    return rootView;
  }
  @Override
  public void onResume()
  {
    super.onResume();
    // Loading here rather than in onCreateView means favorites changed on another screen show up
    // when the user returns.
    LoadData();
  }
  public void LoadData()
  {
    try
    {
      // Fetched again so that LoadData also has a service when it is called from outside the
      // lifecycle.
      service = SatelliteService.getInstance( getActivity() );
      String param = service.GetFavorite_String( SatelliteService.FAVORITE_TYPE.Sender );
      
      // A blank favorite string sends no request, so the list keeps its previous content. If
      // GetFavorite_String returns null, the trim throws and ends in the catch below.
      if( !param.trim().isEmpty() )
      {
        RequestParams params = new RequestParams();
        params.put( "id_sender", param );
        
        service.Execute( ConstantService.FAVORITE, params,
            new SatelliteService.OnJSONResponseCallback()
            {
              
              @Override
              public void onJSONResponse( boolean success, JSONObject response )
              {
                // The screen may be gone by the time the answer arrives.
                if( getActivity() == null )
                  return;
                if( success )
                {
                  // A fresh adapter replaces the old one, so entries removed from the favorites
                  // disappear instead of accumulating.
                  Channels = getChannelsFrom( response );
                  adapter = new Channels_Adapter(
                      getActivity().getApplicationContext(),
                      R.id.sender_favorite_listview, Channels );
                  Sender_ListView.setAdapter( adapter );
                }
                else
                {
                  // On failure only a toast is shown, and the list keeps its last loaded content.
                  Toast.makeText( getActivity().getApplicationContext(),
                      "getting data failure", Toast.LENGTH_SHORT ).show();
                }
              }
            } );
      }
    }
    catch ( Exception ex )
    {
      // Only errors raised while building the request land here; the callback runs later, outside
      // this try.
      ex.printStackTrace();
    }
  }
  /**
   * A missing key stops parsing at that entry and returns the channels read so far. For example,
   * if the third entry lacks "image_sender", two channels come back. If "fa" is absent, the list
   * is empty.
   */
  protected List<Channel> getChannelsFrom( JSONObject response )
  {
    List<Channel> channels = new ArrayList<Channel>();
    try
    {
      JSONArray Senders = response.getJSONArray( "fa" );
      for (int i = 0; i < Senders.length(); i++)
      {
        Channel channel = new Channel();
        JSONObject channelObject = Senders.getJSONObject( i );
        String ID = channelObject.getString( "id_sender" );
        String NAME = channelObject.getString( "name_sender" );
        String ImageURL = channelObject.getString( "image_sender" );
        channel.setID( ID );
        channel.setName( NAME );
        channel.setKind( "" );
        channel.setImage_URL( ImageURL );
        channels.add( channel );
      }
    }
    catch ( JSONException e )
    {
      e.printStackTrace();
    }
    
    return channels;
  }
}
