/*
 * A screen with a title bar and a WebView that loads a url; openActivity passes the url and the
 * title in as intent extras, and the back control finishes the screen.
 */
package com.thl.thl_advertlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.R;

/**
 * A web page under a title bar.
 */
public class Fhad_WebPageActivity extends AppCompatActivity {

    public static void openActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, Fhad_WebPageActivity.class);
        // The extra keys "url" and "title" must match the ones onCreate reads back.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fhad_activity_web_page);
        ((TextView) findViewById(R.id.pub_title_text)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.pub_title_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.fhad_web_view);
        // A plain WebViewClient makes links tapped in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
