// Stand-in for the maker's core library: the customer-service page's JavaScript click hook.
package com.ralvilia.core.sobot;

public class JavaScriptCallJava {
    public interface WebViewClientClickListener {
        void webViewHasClickEnvent();
    }
}
