package com.mivorio.dev678369.app722112;

import android.content.Context;
import android.widget.Toast;

public class Market205266 {
	public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market205266_sublink);

        if (AppUtils.isAmazonDevice()) {
        	String amazonId = AppUtils.getAmazonAppId(sublink);
            // An empty ID shows a short toast instead of opening anything.
            if (amazonId.length() > 0) {
                String amazonUri = "amzn://apps/" + amazonId;
                String amazonWebUri = "http://www.amazon.com/gp/mas/dl/" + amazonId;
                AppUtils.openUri(context, amazonUri, amazonWebUri);
            } else {
            	Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
            
        } else if (AppUtils.isAlternateStore()) {
            String storeUrl = AppUtils.resolveStoreId(context, sublink);
            // A null or empty resolved URL does nothing, with no toast.
            if (storeUrl != null && !storeUrl.equals("")) {
                AppUtils.openUri(context, storeUrl, storeUrl);
            }
            
        } else {
            String marketUri = "market://" + sublink;
            String marketWebUri = null;

            // details? and developer? links get an http web address under the store's apps path,
            // dev? gets https under the same path, and anything else goes directly under the store
            // root.
            if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                marketWebUri = "http://play.google.com/store/apps/" + sublink;
            } else if (sublink.startsWith("dev?")) {
                marketWebUri = "https://play.google.com/store/apps/" + sublink;
            } else {
                marketWebUri = "http://play.google.com/store/" + sublink;
            }

            AppUtils.openUri(context, marketUri, marketWebUri);
        }
	}
}
