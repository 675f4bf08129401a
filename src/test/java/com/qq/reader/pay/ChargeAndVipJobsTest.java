package com.qq.reader.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.common.charge.newversion.CashRegisterActivity;
import com.qq.reader.common.login.AccountFlows;
import com.qq.reader.module.melsaza.BookMonthlyHalfScreenVipActivity;
import com.qq.reader.module.melsaza.VipActivity;
import com.qq.reader.profilemodule.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import server.StubServer;
import vip.VipLauncher;

/**
 * Charge and VIP in the app after the privacy consent, logged in to the account without coins: the cash register
 * shows the balance and the charge options, and a charge the pay service does not pay stays
 * unpaid; the VIP page shows the levels, and an unpaid VIP order leaves the account without VIP.
 * Screenshots under target/pay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ChargeAndVipJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /** The charge the cashier does not pay stays unpaid, and the balance stays 0. */
    @Test
    public void unpaidChargeStaysUnpaid() {
        StartFlow flow = AccountFlows.loggedIn("target/pay");
        ServiceLocator.getService(PayService.class).charge(flow.current, "", 10);
        Activity register = flow.follow(5);
        assertTrue(register instanceof CashRegisterActivity);
        flow.settle(3);
        flow.screenshot("cash-register");
        assertTrue(flow.shows("1200 书币"));
        register.findViewById(R.id.readerchargePay).performClick();
        flow.settle(5);
        flow.screenshot("cash-register-unpaid");
        assertNotEquals(Activity.RESULT_OK, Shadows.shadowOf(register).getResultCode());
        assertFalse(flow.shows("充值成功"));
        assertEquals(0, server.data().account.balance);
    }

    /** The VIP page shows the levels; an unpaid VIP order gives no VIP. */
    @Test
    public void vipNeedsPayment() {
        StartFlow flow = AccountFlows.loggedIn("target/pay");
        ServiceLocator.getService(PayService.class).openVip(flow.current);
        Activity vip = flow.follow(5);
        assertTrue(vip instanceof VipActivity);
        flow.settle(3);
        flow.screenshot("vip");
        assertTrue(flow.shows("1个月"));
        assertTrue(flow.shows("开通会员"));
        vip.findViewById(R.id.btn_pay_now).performClick();
        flow.settle(5);
        flow.screenshot("vip-unpaid");
        assertFalse(((VipActivity) vip).presenter.isVip());
        assertFalse(flow.shows("开通成功"));
    }

    /** From a book: the half-screen VIP page shows the levels to choose from. */
    @Test
    public void halfScreenVipShowsTheLevels() {
        StartFlow flow = AccountFlows.loggedIn("target/pay");
        VipLauncher.launch(flow.current, "9", 3.0, "1001", "1");
        assertTrue(flow.follow(5) instanceof BookMonthlyHalfScreenVipActivity);
        flow.settle(3);
        assertTrue(flow.shows("1个月"));
        flow.current.findViewById(R.id.w1).performClick();
    }
}
