/*
 * Checks the About screen, the shop, the in-app web page and the manual viewer under Robolectric.
 * It covers which rows show for which locale and login mode, which activity or URL each row opens,
 * and how the web page handles back. Most checks click a row and read the intent it started
 * through next(), without launching the target. A target is opened on that captured intent only
 * where its own content is under test, so it gets exactly the extras the caller sent.
 */
package com.galvifen.cupad.ui.setting;

import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.contains;
import static com.galvifen.cupad.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.WebViewActivity;
import com.pritarel.base.base.BaseConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class AboutAndWebPagesTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call yields the
     * intent of its own click; if the click started nothing it returns null and the next
     * getComponent throws.
     */
    private static Intent next(android.app.Activity from, int row) {
        click(from, row);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachRowsPage() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.soft_name_verson_tv)).getText().toString());
        // In the default English locale with no login mode set, the shop row is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.reAboutUs_buy_one_for_other).getVisibility());

        Intent agreement = next(about, R.id.reAboutUs_service_agreement);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(about.getString(R.string.string_Copyright), agreement.getStringExtra("title"));
        // The English locale selects the pages whose names end in _en.
        assertEquals("https://docs.example/cup/serviceAgreement_en.html", agreement.getStringExtra("url"));
        assertEquals("https://docs.example/cup/privacyPolicy_en.html", next(about, R.id.reAboutUs_privacy_policy).getStringExtra("url"));
        Intent manual = next(about, R.id.reAboutUs_manual);
        assertEquals(ManualActivity.class.getName(), manual.getComponent().getClassName());
        // The manual screen is told which document to show through the "service" extra, not
        // through a URL.
        assertEquals("instructions_EN.pdf", manual.getStringExtra("service"));
        Intent website = next(about, R.id.reAboutUs_website);
        // The website row hands the URL to whatever app views it, through ACTION_VIEW, instead of
        // opening a screen of this app.
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(about.getString(R.string.string_website_url), website.getDataString());
        assertEquals(FeedbackActivity.class.getName(), next(about, R.id.reAboutUs_feedback).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void shopRowShowsForChineseWithAnAccountAndOpensTheShop() {
        // Sets the login mode under which the shop row is shown; it must happen before the screen
        // opens, because visibility is decided when the screen is built.
        DeviceUtil.setLoginMode(RuntimeEnvironment.getApplication(), false, true);
        AboutActivity about = open(AboutActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.reAboutUs_buy_one_for_other).getVisibility());
        Intent shop = next(about, R.id.reAboutUs_buy_one_for_other);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop address is built on BaseConfig.BASE_URL, so the test follows whatever base the
        // build uses.
        assertEquals(BaseConfig.BASE_URL + "/vc-pms-web-1.0.2/pages/activity/app.html", shop.getStringExtra("url"));
    }

    @Test
    public void settingsShopOpensThePageWithItsTitleAndOfflineShowsTheMessage() {
        MainActivity main = open(MainActivity.class);
        // The shop entry lives on the settings tab, which has to be selected first.
        click(main, R.id.rb_main_setting);
        Intent shop = next(main, R.id.tv_shoping);
        ShopActivity page = open(ShopActivity.class, shop);
        assertTrue(contains(page.findViewById(R.id.title_bar), main.getString(R.string.tv_shopping)));
        // ShadowWebView records the URL handed to loadUrl without any network, which is what is
        // read here.
        assertEquals(BaseConfig.BASE_URL + "/vc-pms-web-1.0.2/pages/activity/app.html",
                shadowOf((WebView) page.findViewById(R.id.shop_webview)).getLastLoadedUrl());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a second click on the shop entry must show a toast instead of
        // opening the page.
        shadowOf(network).setActiveNetworkInfo(null);
        click(main, R.id.tv_shoping);
        assertEquals(main.getString(R.string.no_net_for_shop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageLoadsUnderItsTitleAndBackWalksItsHistoryFirst() {
        Intent intent = new Intent().putExtra("title", "Privacy").putExtra("url", "https://docs.example/cup/privacyPolicy_en.html");
        WebViewActivity page = open(WebViewActivity.class, intent);
        assertTrue(contains(page.findViewById(R.id.tb_web_title), "Privacy"));
        // The web view is added to ll_container at runtime rather than declared in the layout, so
        // it is reached as the container's first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ll_container)).getChildAt(0);
        assertEquals("https://docs.example/cup/privacyPolicy_en.html", shadowOf(web).getLastLoadedUrl());

        // With history available, back must go back one page inside the web view and leave the
        // activity open; only without history does back finish it.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void manualShowsTheDocumentNamedByItsExtra() {
        Intent intent = new Intent().putExtra("title", "Manual").putExtra("service", "instructions_EN.pdf");
        ManualActivity manual = open(ManualActivity.class, intent);
        // The pages are rendered into the first child of pdfView asynchronously, so the test waits
        // until one appears.
        ViewGroup pages = (ViewGroup) ((ViewGroup) manual.findViewById(R.id.pdfView)).getChildAt(0);
        await(() -> pages.getChildCount() > 0);
        View page = pages.getChildAt(0);
        // Either outcome passes: an image of the page, or a text view whose text starts with the
        // document name and its page count.
        assertTrue(page instanceof android.widget.ImageView
                || ((TextView) page).getText().toString().startsWith("instructions_EN.pdf, 2 pages"));
        assertTrue(contains(manual.findViewById(R.id.title_bar), "Manual"));
    }
}
