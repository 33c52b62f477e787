/*
 * Binds a list of Channel objects to rows. getView reuses or inflates a channel_item row, fills
 * its name text, then hands the picture URL to SatelliteUtils to load into the image view.
 */
package net.lantevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sellatia.serviceanzeigezurueckstellen.R;
import net.satelite.object.Channel;
import net.lantevo.service.SatelliteUtils;

/**
 * A row for each channel: its picture and its name.
 */
public class Channels_Adapter extends ArrayAdapter<Channel>
{
  /**
   * The int is the id of the list the rows go into; every row has the channel_item layout.
   */
  public Channels_Adapter( Context context, int listId, List<Channel> channels )
  {
    super( context, R.layout.channel_item, channels );
  }
  
  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    View row = convertView;
    // Inflates only when the list has no recycled row to give. A recycled row still shows its last
    // channel until both views are set below.
    if( row == null )
      row = LayoutInflater.from( getContext() ).inflate( R.layout.channel_item,
          parent, false );
    Channel channel = getItem( position );
    ( (TextView) row.findViewById( R.id.channel_name ) ).setText( channel.getName() );
    SatelliteUtils.setImageFromURL( (ImageView) row.findViewById( R.id.channel_image ),
        channel.getImage_URL(), getContext() );
    return row;
  }
}
