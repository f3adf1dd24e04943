/*
 * Stand-in for AgentWeb's view client (com.just.agentweb), which no registry here serves: the
 * platform's WebViewClient.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
