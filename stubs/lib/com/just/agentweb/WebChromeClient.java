/*
 * Stand-in for AgentWeb's chrome client (com.just.agentweb), which no registry here serves: the
 * platform's WebChromeClient.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
