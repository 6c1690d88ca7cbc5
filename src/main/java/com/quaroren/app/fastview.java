/*
 * Displays an HTML string, passed in the launching Intent under the "URL" extra, in a WebView with
 * JavaScript enabled, after starting an ad load. Despite the key name, the extra holds markup,
 * which is loaded as data with a null base URL and "about:blank" as its history URL.
 */
package com.quaroren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class fastview extends Activity {
public static final String URL = "URL";   
public WebView webV;
	/** Called when the activity is first created. */
	 public void onCreate(Bundle savedInstanceState)
     {
         super.onCreate(savedInstanceState);
          setContentView(R.layout.fastview);
          
          AdView adView = (AdView)this.findViewById(R.id.ad);
  		AdRequest adRequest = new AdRequest();
  		adView.loadAd(adRequest);
          Intent i = getIntent();                                               
          // Callers must supply this extra, because its value is passed straight to
          // URLEncoder.encode and then to the WebView.
          String html = i.getStringExtra(URL);
          try {
			// The encoded result is thrown away, so the page loads from the unchanged markup.
			URLEncoder.encode(html, "UTF-8").replaceAll("\\+"," ");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}                    
              
          webV = (WebView) this.findViewById(R.id.webView);
          WebSettings settings = webV.getSettings();
          settings.setJavaScriptEnabled(true);
		    webV.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "about:blank");
     }

}
