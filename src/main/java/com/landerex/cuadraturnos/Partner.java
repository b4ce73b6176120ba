/*
 * Shows the page from the "url" extra in a WebView with JavaScript and zoom controls enabled, and
 * a back image that finishes the activity. A custom WebViewClient receives load errors, and both
 * of its error callbacks end in an empty handler.
 */
package com.landerex.cuadraturnos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.landerex.util.InterstitialAdHelper;

@SuppressWarnings("deprecation")
public class Partner extends Activity {
	/*FUNCIONES AUXILIARES*/
	private void closeOnBack(View view){
		finish();
	}
	
	/*ON CREATE*/
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getExtras returning null would throw here.
		String url = extras.getString("url");
		
		setContentView(R.layout.partner);
		
		((ImageView)findViewById(R.id.partner_back)).setOnClickListener(v -> closeOnBack(v));
		
		WebView iframe = (WebView)findViewById(R.id.partner_webView);
		iframe.getSettings().setJavaScriptEnabled(true);
		iframe.getSettings().setSupportZoom(true);
		iframe.getSettings().setBuiltInZoomControls(true);
		// A WebViewClient is set, so links open inside this WebView rather than in another app.
		iframe.setWebViewClient(new WebViewClient() {
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				//nothing to do
			}
			
			@Override
			@TargetApi(23)
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// The newer error callback unwraps its request and error objects and forwards them
				// to the older overload, which does nothing.
				onReceivedError(view,
						error.getErrorCode(),
						error.getDescription().toString(),
						request.getUrl().toString());
			}
		});
		iframe.loadUrl(url);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reports to the ad helper each time this screen comes back to the foreground.
		InterstitialAdHelper.onChangeMade(this, false);
	}
}
