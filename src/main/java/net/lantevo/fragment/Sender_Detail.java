/*
 * Shows one channel. onCreateView inflates the same channel_item layout the list rows use, posts
 * the id argument to the DETAIL_SENDER service call, and fills the name and picture when the JSON
 * reply comes back. The view fields are set before the request starts, so the callback can always
 * reach them. A failed request, or a reply without a sender object, only shows a short toast.
 */
package net.lantevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import net.sellatia.serviceanzeigezurueckstellen.R;
import net.lantevo.service.ConstantService;
import net.lantevo.service.SatelliteService;
import net.lantevo.service.SatelliteUtils;

import org.json.JSONObject;

/**
 * The page of one channel, whose id is the "id_sender" argument: its name and picture.
 */
public class Sender_Detail extends Fragment
{
  public static final String ID_SENDER = "id_sender";
  private TextView           NameView;
  private ImageView          ImageView;
  
  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState )
  {
    View rootView = inflater.inflate( R.layout.channel_item, container, false );
    NameView = (TextView) rootView.findViewById( R.id.channel_name );
    ImageView = (ImageView) rootView.findViewById( R.id.channel_image );
    
    RequestParams params = new RequestParams();
    // The arguments must hold ID_SENDER, as GoTo in MainActivity sets it. The same key names the
    // posted parameter.
    params.put( ID_SENDER, getArguments().getString( ID_SENDER ) );
    SatelliteService.getInstance( getActivity() ).Execute( ConstantService.DETAIL_SENDER,
        params, new SatelliteService.OnJSONResponseCallback()
        {
          @Override
          public void onJSONResponse( boolean success, JSONObject response )
          {
            // The page may be gone by the time the answer arrives.
            if( getActivity() == null )
              return;
            // A failed call comes back with success false and a null response, so response is read
            // only on success. optJSONObject gives null when the key is missing or is not an
            // object.
            JSONObject sender = success ? response.optJSONObject( "sender" ) : null;
            if( sender == null )
            {
              Toast.makeText( getActivity().getApplicationContext(),
                  "getting data failure", Toast.LENGTH_SHORT ).show();
              return;
            }
            NameView.setText( sender.optString( "name_sender" ) );
            SatelliteUtils.setImageFromURL( ImageView, sender.optString( "image_sender" ),
                getActivity() );
          }
        } );
    return rootView;
  }
}
