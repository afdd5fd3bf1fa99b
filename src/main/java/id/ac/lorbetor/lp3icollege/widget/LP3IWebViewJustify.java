package id.ac.lorbetor.lp3icollege.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class LP3IWebViewJustify extends WebView {
    private String mText;
    /**
     * CSS text color for the body; it keeps the last value given to loadHtml(html, color).
     */
    String color = "#666";
    public LP3IWebViewJustify(Context context) {
        super(context);
        init();
    }
    public LP3IWebViewJustify(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LP3IWebViewJustify(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        getSettings().setAllowFileAccess(true);
        setHapticFeedbackEnabled(false);
        // Returning true consumes the long press, so WebView's own selection or context menu never
        // starts.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setLongClickable(false);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        String css ="<style>";
               css+="@font-face {\n" +
                "    font-family: 'HelveticaNeueLTCom-Lt';\n" +
                "    src: url('fonts/HelveticaNeueLTCom-Lt.ttf');\n" +
                "}\n" +
                "body {font-family: 'HelveticaNeueLTCom-Lt';font-size:13px;color:"+color+";line-height:1.25;vertical-align:middle;}"+
                "ul,ol {display:block;padding-left:5px;margin-left:5px;}";
               css+="</style>";
        // The style is added on every call, so callers pass only their own markup.
        super.loadDataWithBaseURL(baseUrl, css + data, mimeType, encoding, historyUrl);
    }
    public void loadHtml(String html){
        this.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
    public void loadHtml(String html, String color){
        this.color = color;
        this.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
    public String getText() {
        return mText;
    }

    /**
     * The raw text is kept for getText, which returns it as given rather than reading it back from
     * the page.
     */
    public void setText(String text) {
        mText = text;
        loadHtml(text);
    }
}
