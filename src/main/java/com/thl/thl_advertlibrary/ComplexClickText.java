/*
 * A clickable text span that opens Fhad_WebPageActivity with its url and title when tapped, and
 * draws its text in one fixed colour with no underline.
 */
package com.thl.thl_advertlibrary;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

/**
 * A link in a text that opens a web page with a title.
 */
public class ComplexClickText extends ClickableSpan {

    private final Context context;
    private final String url;
    private final String title;

    public ComplexClickText(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        Fhad_WebPageActivity.openActivity(context, url, title);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Setting the colour here, without calling super, replaces the TextView's link colour, and
        // turning the underline off drops the underline a ClickableSpan draws by default.
        ds.setColor(0xFF1E88E5);
        ds.setUnderlineText(false);
    }
}
