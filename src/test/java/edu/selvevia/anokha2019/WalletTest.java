package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.activities.WalletActivity;
import edu.selvevia.anokha2019.activities.WalletCashBackActivity;
import edu.selvevia.anokha2019.activities.WalletFAQActivity;
import edu.selvevia.anokha2019.helpers.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {
    private WalletActivity openWallet() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || activity.isFinishing());
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void walletShowsBalanceCardAndColouredTransactionsAndTapShowsDetails() {
        signIn("demo@fest.example", "demo1234");
        WalletActivity activity = openWallet();
        assertEquals("₹ 465", text(activity.findViewById(R.id.balance)));
        assertEquals("Card No : AN19-0001-4421", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString());
        ListView list = activity.findViewById(R.id.transactions);
        assertEquals(4, list.getAdapter().getCount());
        int[] colours = {color(R.color.colorAccent), color(R.color.green), color(R.color.red)};
        View row = null;
        for (int i = 0; i < 3; i++) {
            row = list.getAdapter().getView(i, null, list);
            assertEquals(colours[i], ((ColorDrawable) row.findViewById(R.id.amount).getBackground()).getColor());
        }
        assertEquals("Campus Cafe", text(row.findViewById(R.id.details)));
        assertEquals("-150 Rs", text(row.findViewById(R.id.amount)));
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("-150", text(dialog.findViewById(R.id.amount)));
        assertEquals("Food", text(dialog.findViewById(R.id.details)));
        assertEquals("Campus Cafe", text(dialog.findViewById(R.id.vendor_name)));
        assertEquals("2019-02-28 13:40", text(dialog.findViewById(R.id.transacted_at)));
        assertEquals("TX1003", text(dialog.findViewById(R.id.tid)));
        assertNotNull(((ImageView) dialog.findViewById(R.id.tidQR)).getDrawable());
    }

    @Test
    public void faqAndCashbackOpenWithTheTextsOfTheReply() {
        signIn("demo@fest.example", "demo1234");
        WalletActivity activity = openWallet();
        activity.findViewById(R.id.faq).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        WalletFAQActivity faqScreen = Robolectric.buildActivity(WalletFAQActivity.class, faq).setup().get();
        assertTrue(text(faqScreen.findViewById(R.id.content)).startsWith("Where do I get a card?"));
        activity.findViewById(R.id.cashback).performClick();
        Intent cashback = shadowOf(activity).getNextStartedActivity();
        WalletCashBackActivity cashbackScreen = Robolectric.buildActivity(WalletCashBackActivity.class, cashback).setup().get();
        assertEquals("Cashback Offers", ((Toolbar) cashbackScreen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Spend 500 or more at the food court and get 5% back in your wallet.", text(cashbackScreen.findViewById(R.id.content)));
    }

    @Test
    public void withoutAWalletTheIntroReplacesBalanceAndTransactions() {
        signIn("nowallet@fest.example", "demo1234");
        WalletActivity activity = openWallet();
        assertEquals(View.GONE, activity.findViewById(R.id.balance_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transactions).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_container).getVisibility());
        assertTrue(text(activity.findViewById(R.id.content)).startsWith("The Anokha e-wallet is a prepaid card"));
    }

    @Test
    public void anExpiredSessionSignsInAgainAndFailingThatClosesTheWallet() throws Exception {
        signIn("demo@fest.example", "demo1234");
        AppConfig.token = api.issueToken("demo@fest.example", -3600);
        assertEquals("₹ 465", text(openWallet().findViewById(R.id.balance)));
        AppConfig.token = api.issueToken("demo@fest.example", -3600);
        AppConfig.password = "wrong";
        WalletActivity activity = openWallet();
        assertTrue(activity.isFinishing());
        assertEquals("An unexpected error occurred", ShadowToast.getTextOfLatestToast());
    }
}
