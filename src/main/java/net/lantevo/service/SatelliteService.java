/*
 * Keeps one shared instance that both reads local favorites and makes web calls. getInstance must
 * be called first, because it sets the application context that GetFavorite_String needs for the
 * files folder. GetFavorite_String parses SETTING_FILE as XML and takes the text of the first
 * element named after the type. Execute posts form params through one AsyncHttpClient and turns
 * every outcome into one callback, with either a parsed JSONObject or false and null.
 */
package net.lantevo.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the favorites kept in SETTING_FILE and asks the satellite web service.
 */
public class SatelliteService
{
  public enum FAVORITE_TYPE
  {
    Sender
  }
  
  public interface OnJSONResponseCallback
  {
    void onJSONResponse( boolean success, JSONObject response );
  }
  
  private static SatelliteService Instance;
  private Context                 context;
  private AsyncHttpClient         client = new AsyncHttpClient();
  
  public static SatelliteService getInstance( Context context )
  {
    // Made on the first call; later calls return the same object, and so the same AsyncHttpClient.
    if (Instance == null)
      Instance = new SatelliteService();
    // The files folder is the one of the context last given.
    Instance.context = context.getApplicationContext();
    return Instance;
  }
  
  /**
   * Returns the text kept for the type in SETTING_FILE, such as "3,7" from
   * <Setting><Sender>3,7</Sender></Setting>, or "" when there is no file or no entry.
   */
  public String GetFavorite_String( FAVORITE_TYPE type ) throws Exception
  {
    File file = new File( context.getFilesDir(), ConstantService.SETTING_FILE );
    if( !file.exists() )
      return "";
    String xml = SatelliteUtils.GetStringFromInputStream( new FileInputStream( file ) );
    NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse( new InputSource( new StringReader( xml ) ) )
        .getElementsByTagName( type.name() );
    // Only the first matching element counts: with <Sender>3,7</Sender><Sender>9</Sender> the
    // result is "3,7". getTextContent joins all the text below that element.
    return entries.getLength() > 0 ? entries.item( 0 ).getTextContent() : "";
  }
  
  /**
   * Posts the params to the url and hands the JSON reply on, or false and null when the request
   * or the reply fails.
   */
  public void Execute( String url, RequestParams params,
      final OnJSONResponseCallback callback )
  {
    client.post( url, params, new TextHttpResponseHandler()
    {
      @Override
      public void onSuccess( int statusCode, Header[] headers, String responseString )
      {
        JSONObject response;
        // A reply with status success whose body is not a JSON object is reported to the callback
        // as a failure instead of being thrown.
        try
        {
          response = new JSONObject( responseString );
        }
        catch ( JSONException e )
        {
          callback.onJSONResponse( false, null );
          return;
        }
        callback.onJSONResponse( true, response );
      }
      
      @Override
      public void onFailure( int statusCode, Header[] headers, String responseString,
          Throwable throwable )
      {
        callback.onJSONResponse( false, null );
      }
    } );
  }
}
