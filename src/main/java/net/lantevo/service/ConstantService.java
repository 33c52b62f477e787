/*
 * Holds the addresses and settings shared across the app. Each endpoint is HOST joined with a
 * script name when the class loads, so changing HOST moves all of them. HOST_IMAGE is the base
 * that SatelliteUtils prepends to relative image paths.
 */
package net.lantevo.service;

public class ConstantService
{
  public static final String  HOST            = "http://webservice.example/apps/zweiseiten/webservice/";
  public static final String  HOST_IMAGE      = "http://webservice.example/apps/zweiseiten/";
  
  public static final String  DETAIL_PAGE     = HOST + "detailPage.php";
  public static final String  DETAIL_SAT      = HOST + "detailSat.php";
  public static final String  DETAIL_SENDER   = HOST + "detailSender.php";
  
  public static final String  FAVORITE        = HOST + "fa.php";
  
  public static final String  SAT             = HOST + "sat.php";
  public static final String  SENDER          = HOST + "sender.php";
  public static final String  PAGE            = HOST + "page.php";
  
  public static final String  SETTING_FILE    = "Setting.xml";
  
  public static final Integer ADMOB_INTERVAL  = 2;
}
