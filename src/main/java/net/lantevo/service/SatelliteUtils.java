/*
 * Static helpers that classify the screen size, load an image from a path relative to HOST_IMAGE
 * with Picasso, and read a stream into a String.
 */
package net.lantevo.service;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sellatia.serviceanzeigezurueckstellen.R;

public class SatelliteUtils
{
  // Large and extra-large screens count as tablets
  public static boolean isTablet( Context context )
  {
    // Masking keeps only the size bits, so any other layout flags do not affect the comparison.
    int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }
  @SuppressWarnings( "deprecation" )
  public static void setImageFromURL( ImageView image, String url, Context context )
  {
    // A null path or one shorter than five characters counts as missing. For example, "a.png"
    // loads, while "x.gi" gets the default icon.
    if( url == null || url.length() < 5 )
    {
      setDefaultImage( image, context );
    }
    else
    {
      try
      {
        // Picasso loads asynchronously, so this catch sees only errors raised while setting up the
        // request, not failed downloads.
        Picasso.with( context ).load( ConstantService.HOST_IMAGE + url )
            .into( image );
      }
      catch ( Exception e )
      {
        e.printStackTrace();
        setDefaultImage( image, context );
      }
    }
  }
  
  private static void setDefaultImage( ImageView image, Context context )
  {
    // A null image gets a new view, so the call does not throw.
    image = ( image == null ? new ImageView( context ) : image );
    image.setImageResource( R.drawable.ic_menu_home );
  }
  
  public static String GetStringFromInputStream( InputStream is )
  {
    
    BufferedReader br = null;
    StringBuilder sb = new StringBuilder();
    
    String line;
    try
    {
      br = new BufferedReader( new InputStreamReader( is ) );
      while ( ( line = br.readLine() ) != null )
      {
        // readLine drops line terminators and nothing is added back, so "a\nb" becomes "ab".
        sb.append( line );
      }
      
    }
    catch ( IOException e )
    {
      // After a read error, the text read so far is still returned.
      e.printStackTrace();
    }
    finally
    {
      if( br != null )
      {
        try
        {
          br.close();
        }
        catch ( IOException e )
        {
          e.printStackTrace();
        }
      }
    }
    return sb.toString();
  }
}
