package com.norbebex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.R;
import com.norbebex.mtsbwgfwd.activitys.RegisterActivity;
import com.norbebex.mtsbwgfwd.activitys.UserActivity;
import com.norbebex.mtsbwgfwd.activitys.UserWorkActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
	private static final String NAME_WARN = "你输入的用户名不合法,请输入3到22个字符(一个汉字３个字符)";

	@BeforeClass
	public static void server() throws Exception {
		Shop.startServer();
	}

	private static MainGroupActivity main;

	private static UserActivity openLogin() {
		main = Shop.openMain();
		main.findViewById(R.id.settingbtn).performClick();
		Shop.child(main).findViewById(R.id.user).performClick();
		return Shop.child(main);
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static void logIn(UserActivity login, String name, String pass) {
		type(login, R.id.user_name, name);
		type(login, R.id.user_pass, pass);
		login.findViewById(R.id.user_login).performClick();
	}

	/** Types into a checked field and moves on, as the focus leaving it runs the check. */
	private static void typeAndLeave(Activity screen, int field, String text) {
		type(screen, field, text);
		View view = screen.findViewById(field);
		view.getOnFocusChangeListener().onFocusChange(view, false);
	}

	private static void waitForMark(final ImageView mark, final Object tag) throws Exception {
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mark.getVisibility() == View.VISIBLE && (tag == null ? mark.getTag() == null : tag.equals(mark.getTag()));
			}
		});
	}

	@Test
	public void loginWithAServerUserSavesItAndOpensFeedback() throws Exception {
		UserActivity login = openLogin();
		logIn(login, "zhangsan", "123456");
		Shop.waitForToast(Shop.string(R.string.user_loginsucc));
		assertEquals("1", PreData.getUserVer("id"));
		assertEquals(UserWorkActivity.class.getName(), Shop.nextStarted().getComponent().getClassName());
	}

	@Test
	public void loginRefusesBadNamesPasswordsAndAWrongPassword() throws Exception {
		UserActivity login = openLogin();
		logIn(login, "ab", "123456");
		assertEquals(NAME_WARN, ShadowToast.getTextOfLatestToast());
		logIn(login, "zhangsan", "12345");
		assertEquals("你输入的密码不合法,请输入6到20个字符", ShadowToast.getTextOfLatestToast());
		logIn(login, "zhangsan", "654321");
		Shop.waitForToast(Shop.string(R.string.userwarn));
		assertEquals("", PreData.getUserVer("id"));
	}

	@Test
	public void registerANewUserThenLogInWithIt() throws Exception {
		openLogin().findViewById(R.id.user_land).performClick();
		RegisterActivity register = Shop.child(main);
		typeAndLeave(register, R.id.user_name, "lisi");
		waitForMark((ImageView) register.findViewById(R.id.username_isexist), true);
		type(register, R.id.user_pass, "abcdef");
		type(register, R.id.user_passagain, "abcdef");
		typeAndLeave(register, R.id.user_email, "lisi@example.com");
		waitForMark((ImageView) register.findViewById(R.id.useremail_isexist), true);
		register.findViewById(R.id.user_land).performClick();
		Shop.waitForToast(Shop.string(R.string.register_succeed));

		UserActivity login = Shop.child(main);
		logIn(login, "lisi", "abcdef");
		Shop.waitForToast(Shop.string(R.string.user_loginsucc));
	}

	@Test
	public void registerStopsOnTakenNamesAndEmailsBadEmailsAndDifferentPasswords() throws Exception {
		openLogin().findViewById(R.id.user_land).performClick();
		RegisterActivity register = Shop.child(main);
		Button land = (Button) register.findViewById(R.id.user_land);
		ImageView nameMark = (ImageView) register.findViewById(R.id.username_isexist);
		ImageView emailMark = (ImageView) register.findViewById(R.id.useremail_isexist);

		typeAndLeave(register, R.id.user_name, "zh");
		assertEquals(NAME_WARN, ShadowToast.getTextOfLatestToast());
		land.performClick();
		assertEquals(NAME_WARN, ShadowToast.getTextOfLatestToast());

		typeAndLeave(register, R.id.user_name, "zhangsan");
		waitForMark(nameMark, null);
		land.performClick();
		assertEquals("你输入的用户名已存在", ShadowToast.getTextOfLatestToast());

		typeAndLeave(register, R.id.user_name, "wangwu");
		waitForMark(nameMark, true);
		type(register, R.id.user_pass, "abcdef");
		type(register, R.id.user_passagain, "abcdeg");
		land.performClick();
		assertEquals(Shop.string(R.string.user_passnotequals), ShadowToast.getTextOfLatestToast());

		type(register, R.id.user_passagain, "abcdef");
		typeAndLeave(register, R.id.user_email, "not-an-email");
		assertEquals(Shop.string(R.string.user_mailwarn), ShadowToast.getTextOfLatestToast());
		assertNull(emailMark.getTag());

		typeAndLeave(register, R.id.user_email, "zhangsan@example.com");
		waitForMark(emailMark, false);
		land.performClick();
		assertEquals("你输入的邮箱已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(Shop.string(R.string.user_land), land.getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyTextThanksOtherwiseAndGoesBack() {
		UserWorkActivity feedback = Robolectric.buildActivity(UserWorkActivity.class).setup().get();
		feedback.findViewById(R.id.user_opinion_commit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.user_opinion, "很好用");
		feedback.findViewById(R.id.user_opinion_commit).performClick();
		assertEquals("提交成功,感谢您的支持", ShadowToast.getTextOfLatestToast());
		feedback.findViewById(R.id.user_work_back).performClick();
		assertEquals(MainGroupActivity.class.getName(), Shop.nextStarted().getComponent().getClassName());
	}
}
