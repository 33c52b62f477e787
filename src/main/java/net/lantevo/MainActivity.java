/*
 * Hosts the satellite screens in the window's content area. onCreate puts the favorites screen
 * there once, and GoTo replaces it with a channel page. The replaced screen stays on the back
 * stack under the name of from.
 */
package net.lantevo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import net.lantevo.fragment.Sender_Detail;
import net.lantevo.fragment.Sender_Favorite;

/**
 * The satellite program's start: the favorite channels.
 */
public class MainActivity extends AppCompatActivity
{
  public enum FRAGMENT_ARG
  {
    SENDER_FAVORITE
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    // A restored activity already gets its fragments back from the saved state, so adding again
    // would stack a second favorites screen.
    if( savedInstanceState == null )
      getSupportFragmentManager().beginTransaction()
          .add( android.R.id.content, Sender_Favorite.GetInstance() ).commit();
  }
  
  /**
   * Shows destination position (7: the page of the channel with the id) over the screen it
   * comes from; back returns there.
   */
  public void GoTo( int position, FRAGMENT_ARG from, String id )
  {
    if( position != 7 )
      return;
    Bundle args = new Bundle();
    args.putString( Sender_Detail.ID_SENDER, id );
    Fragment page = Fragment.instantiate( this, Sender_Detail.class.getName(), args );
    getSupportFragmentManager().beginTransaction().replace( android.R.id.content, page )
        .addToBackStack( from.name() ).commit();
  }
}
