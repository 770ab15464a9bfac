package minevo.bokowhite.com.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.data.AppState;

/**
 * Payment page: posts the form of the pay reply to its URL inside a web view, whose
 * PaymentWebViewClient records each page it starts.
 */
public class PaymentWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web_view);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new PaymentWebViewClient(this));
        // The pay reply's form is posted as the request body, after the client is set, so the
        // client sees the payment page start.
        webView.postUrl(AppState.getPayUrl(), AppState.getPayForm().getBytes());
    }
}
