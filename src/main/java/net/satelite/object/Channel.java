/*
 * Plain holder for one channel's id, name, kind and picture URL, filled through setters.
 * Channels_Adapter reads the name and picture URL for each row.
 */
package net.satelite.object;

public class Channel
{
  private String ID;
  private String Name;
  private String Kind;
  private String Image_URL;
  
  public String getID()
  {
    return ID;
  }
  public void setID( String iD )
  {
    ID = iD;
  }
  public String getName()
  {
    return Name;
  }
  public void setName( String name )
  {
    Name = name;
  }
  public void setKind( String kind )
  {
    Kind = kind;
  }
  public String getImage_URL()
  {
    return Image_URL;
  }
  public void setImage_URL( String image_URL )
  {
    Image_URL = image_URL;
  }
}
