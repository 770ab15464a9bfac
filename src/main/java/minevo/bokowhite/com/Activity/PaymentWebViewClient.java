/*
 * Follows the payment web page. Each page that starts loading is logged and its URL is stored in
 * AppState through setPaymentPageUrl. Every link the page navigates to is loaded again in the same
 * WebView.
 */
package minevo.bokowhite.com.Activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import minevo.bokowhite.com.data.AppState;

class PaymentWebViewClient extends WebViewClient {
    final PaymentWebViewActivity activity;

    PaymentWebViewClient(PaymentWebViewActivity context) {
        activity = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("Pagamento", "your current url when webpage loading.." + url);
        // Stores the URL through setPaymentPageUrl so later code can read where the payment flow
        // reached.
        AppState.setPaymentPageUrl(url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return false;
    }
}
