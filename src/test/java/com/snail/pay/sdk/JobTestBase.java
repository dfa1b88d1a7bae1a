package com.snail.pay.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.listener.LoginListener;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.sdk.core.Const;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.SnailEngine;
import com.snail.sdk.core.util.ResUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.paybyqq.Tenpay;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.PayServer;

/**
 * Runs the SDK the way a host app does: a plain host activity calls the entry points, each
 * activity the SDK asks for is started as Android would, and every request goes through the
 * http.proxyHost/http.proxyPort setting to the in-process stand-in pay server, whose certificate
 * the default TLS setting trusts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected static PayServer server;
	protected Activity host;
	/** Finish codes the host's listener received. */
	protected final List<Integer> codes = new ArrayList<Integer>();
	protected final PaymentListener.OnFinishListener listener = new PaymentListener.OnFinishListener() {
		@Override
		public void finishPayProcess(int result) {
			codes.add(result);
		}
	};

	/** Login requests the SDK sent to the host, through the store centre's listener. */
	protected final List<LoginListener> logins = new ArrayList<LoginListener>();
	protected final PaymentCenterListener.OnFinishListener center = new PaymentCenterListener.OnFinishListener() {
		@Override
		public void finishPayProcess(int result) {
			codes.add(result);
		}

		@Override
		public void loginProcess(Context context, LoginListener loginListener) {
			logins.add(loginListener);
		}
	};

	@BeforeClass
	public static void startServer() {
		if (null == server) {
			server = PayServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
	}

	/** The SDK keeps its state in statics; each test starts from a fresh process's state. */
	@Before
	public void resetSdkState() throws Exception {
		setStatic(SnailEngine.class, "engine", null);
		setStatic(RechargeDataCache.class, "instance", null);
		setStatic(PaymentListener.class, "sOnFinishListener", null);
		setStatic(PaymentCenterListener.class, "sOnFinishListener", null);
		Const.curSDKType = SDKType.DEFAULT;
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The wallet stand-ins keep static state: back to unpaid after each test. */
	@After
	public void resetWallets() {
		PayTask.setNextResultStatus("6001");
		WXAPIFactory.setWXAppInstalled(false);
		Tenpay.setMobileQQVersion(null);
		PayActivity.setNextPayResult("cancel");
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds, while the HTTP client answers. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the activity that {@code from} asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A startNext(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The page that is showing in a PayBaseFragmentActivity. */
	protected static Fragment page(FragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(ResUtil.getViewId("layout_show"));
	}

	protected static View view(View root, String idName) {
		return root.findViewById(ResUtil.getViewId(idName));
	}

	protected static View view(Fragment page, String idName) {
		return view(page.getView(), idName);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Store parameters with every URL the store centre needs, for player1. */
	protected static StoreParams storeParams(int page) {
		StoreParams params = new StoreParams();
		params.setAccount("player1");
		params.setGameId(36);
		params.setPage(page);
		params.setLoginInfo("login-1");
		params.setMobileSmsUrl("http://store.example/sms");
		params.setMobileDataWebUrl("http://store.example/data");
		params.setGameUrl("http://store.example/game");
		return params;
	}

	/** Runs the UnionPay activity the SDK started for result and hands its result back. */
	protected static String unionPayReturns(Activity payment) {
		ShadowActivity.IntentForResult started = shadowOf(payment).getNextStartedActivityForResult();
		Activity wallet = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		shadowOf(payment).receiveResult(started.intent, shadowOf(wallet).getResultCode(),
				shadowOf(wallet).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return started.intent.getStringExtra("tn");
	}

	/** The last request line the stand-in received whose path contains this. */
	protected static String request(String path) {
		String found = null;
		for (String r : server.requests()) {
			if (r.split("\\?")[0].contains(path)) found = r;
		}
		return found;
	}

	/** Types the code the stand-in issued into the showing captcha dialog and confirms it. */
	protected static String answerCaptcha() {
		waitFor("the captcha", () -> dialog() != null && dialog().isShowing()
				&& view(dialog().getWindow().getDecorView(), "snailpay_input_captcha") != null);
		String uuid = null;
		for (String request : server.requests()) {
			if (request.contains("accountid=")) {
				uuid = request.substring(request.indexOf("accountid=") + 10).split("&")[0];
			}
		}
		View root = dialog().getWindow().getDecorView();
		String code = server.captchaCode(uuid);
		((EditText) view(root, "snailpay_input_captcha")).setText(code);
		view(root, "snailpay_pay_button").performClick();
		return code;
	}
}
