/*
 * End-to-end Robolectric tests of the Me tab that drive the app's real activities against the stub
 * backend and then check both the screen and what the server stored, read back through direct
 * posts. Most tests sign in first, reach a screen by clicking through the home tabs or by
 * launching it directly, and poll with waitFor for anything that arrives over the network. Toasts
 * from local form checks are asserted right after the click. Robolectric does not hand a child
 * screen's result back by itself, so a test peeks the started intent before following it and later
 * feeds the child's result code and intent back with receiveResult. Helpers open the Me tab,
 * locate its fragment or a booking tab fragment, run the camera-and-crop picture flow, and seed
 * pets and bookings straight on the server.
 */
package com.dorrira.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorrira.client.activity.ChoosePetTypeActivity;
import com.dorrira.client.activity.ChooseUserLikeActivity;
import com.dorrira.client.activity.EditNameOrPetAddressActivity;
import com.dorrira.client.activity.EditPetActivity;
import com.dorrira.client.activity.FeedBackActivity;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.MessageCenterActivity;
import com.dorrira.client.activity.MessageDetailsActivity;
import com.dorrira.client.activity.MessageListActivity;
import com.dorrira.client.activity.MyPetListActivity;
import com.dorrira.client.activity.MyReservationActivity;
import com.dorrira.client.activity.MyScanHistoryActivity;
import com.dorrira.client.activity.PersonalInfoActivity;
import com.dorrira.client.activity.ReservationDetailActivity;
import com.dorrira.client.activity.SettingActivity;
import com.dorrira.client.bean.PetBean;
import com.dorrira.client.fragment.MineFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.ImageLibray.CropImageActivity;
import com.tincent.android.util.TXShareFileUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The Me tab: profile, hobbies, messages, pets, bookings, history and settings. */
public class MeJobsTest extends Harness {
	/**
	 * Account the signed-in tests use; the feedback test also expects this number to be prefilled
	 * as the contact.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void meTabLoggedOutOffersLoginAndServicePhone() throws Exception {
		View mine = mine(me());
		// The service line fills in asynchronously, so it is awaited before any visibility is
		// checked; the same number must also land in the shared preference cache.
		waitFor(() -> texts(mine).contains("联系客服：029-88886666"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.llLogin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.imgNewMsg).getVisibility());
		assertEquals("029-88886666", TXShareFileUtil.getInstance().getString(Constants.BUSSINESS_PHONE, ""));
		// With no login, the pets row leads to the login screen instead of the pet list.
		mine.findViewById(R.id.llMyPet).performClick();
		assertTrue(follow() instanceof LoginActivity);
	}

	@Test
	public void meTabLoggedInShowsServerProfileAndUnreadDot() throws Exception {
		String token = signIn(PHONE);
		// The nickname and sex are changed on the server before the tab opens, so the name shown
		// can only have come from the server's profile.
		post("/api/update_user_info", "token=" + token + "&nickname=阿福&sex=2");
		View mine = mine(me());
		waitFor(() -> ((TextView) mine.findViewById(R.id.txtUserName)).getText().toString().equals("阿福"));
		assertEquals(View.GONE, mine.findViewById(R.id.llLogin).getVisibility());
		// The profile's sex value "2" is also copied into the local preference cache.
		assertEquals("2", TXShareFileUtil.getInstance().getString(Constants.USER_SEX, ""));
		// The unread dot appears only once the message count arrives; the test expects the stub
		// data to hold unread messages for this account.
		waitFor(() -> mine.findViewById(R.id.imgNewMsg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void profileEditsAreSavedAndShownAgain() throws Exception {
		String token = signIn(PHONE);
		Activity info = profile(me());
		// A fresh account shows the 未设置 placeholder for fields it has not set.
		assertTrue(texts(info).contains("未设置"));
		// nickname: an empty one is refused, a typed one is saved
		info.findViewById(R.id.llEditUserName).performClick();
		// The intent is peeked without being consumed so the editor's result can later be routed
		// back to this screen with receiveResult.
		Intent asked = shadowOf(info).peekNextStartedActivity();
		Activity edit = follow();
		assertEquals("修改昵称", ((TextView) edit.findViewById(R.id.txtTitle)).getText().toString());
		// Clearing the field and submitting must fail at once with a toast, so no waitFor is
		// needed.
		edit.findViewById(R.id.imgEmptyEdit).performClick();
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.editInfo)).setText("小白");
		edit.findViewById(R.id.btnSubmit).performClick();
		// The success toast is awaited only after the editor's result has been fed back to the
		// profile screen.
		shadowOf(info).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小白", TXShareFileUtil.getInstance().getString(Constants.USER_NIKE_NAME, ""));
		// sex from its dialog
		info.findViewById(R.id.llGender).performClick();
		// Confirming the sex dialog untouched is expected to save "1", which the profile then
		// shows as 男.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtSexConfirm).performClick();
		waitFor(() -> "1".equals(TXShareFileUtil.getInstance().getString(Constants.USER_SEX, "")));
		assertTrue(texts(info).contains("男"));
		// head picture: camera shot, square crop, upload
		info.findViewById(R.id.llUpdateHead).performClick();
		// The picture sheet opened by the click is handled by photo(), which finishes with the
		// crop result, and the upload is checked afterwards.
		photo(info);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reading the profile back proves the nickname and a non-empty head path reached the
		// server, not just the local cache.
		JSONObject me = post("/api/user_info", "token=" + token).getJSONObject("data");
		assertEquals("小白", me.getString("nickname"));
		assertTrue(me.getString("head").length() > 0);
	}

	@Test
	public void phoneRowOpensItsEditor() throws Exception {
		signIn(PHONE);
		Activity info = profile(me());
		info.findViewById(R.id.llUserPhone).performClick();
		Activity edit = follow();
		assertTrue(edit instanceof EditNameOrPetAddressActivity);
		assertEquals("修改手机号", ((TextView) edit.findViewById(R.id.txtTitle)).getText().toString());
		edit.findViewById(R.id.btnSubmit).performClick();
		// Submitting an empty phone is refused locally with a toast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hobbiesChosenAreSaved() throws Exception {
		String token = signIn(PHONE);
		Activity info = profile(me());
		info.findViewById(R.id.llUserLikeInfo).performClick();
		Intent asked = shadowOf(info).peekNextStartedActivity();
		Activity likes = follow();
		assertTrue(likes instanceof ChooseUserLikeActivity);
		// The hobby choices load over the network, so one of them is awaited before any box is
		// clicked.
		waitFor(() -> texts(likes).contains("旅行"));
		box(likes, "遛狗").performClick();
		box(likes, "旅行").performClick();
		likes.findViewById(R.id.btnSubmit).performClick();
		shadowOf(info).receiveResult(asked, shadowOf(likes).getResultCode(), shadowOf(likes).getResultIntent());
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The profile label joins the chosen hobbies with commas.
		assertEquals("遛狗,旅行", ((TextView) info.findViewById(R.id.txtLikes)).getText().toString());
		// The server keeps both choices as a two-element array.
		assertEquals(2, post("/api/user_info", "token=" + token).getJSONObject("data").getJSONArray("like").length());
	}

	@Test
	public void hobbyLabelFollowsChecksUpToSix() throws Exception {
		signIn(PHONE);
		// Launched directly with no caller, so only the label and limit behaviour are checked
		// here, not any saving.
		Activity likes = launch(ChooseUserLikeActivity.class);
		waitFor(() -> texts(likes).contains("旅行"));
		TextView label = (TextView) likes.findViewById(R.id.txtMyChooseLike);
		String[] all = { "遛狗", "撸猫", "宠物摄影", "宠物美容", "户外徒步", "宠物训练", "宠物烘焙" };
		// Checking the first three and then unchecking 撸猫 leaves two checked, so the label reads
		// 遛狗,宠物摄影.
		for (int i = 0; i < 3; i++)
			box(likes, all[i]).performClick();
		box(likes, "撸猫").performClick();
		assertEquals("遛狗,宠物摄影", label.getText().toString());
		// Four more checks bring the count to six: 遛狗, 宠物摄影, 宠物美容, 户外徒步, 宠物训练, 宠物烘焙.
		for (int i = 3; i < 7; i++)
			box(likes, all[i]).performClick();
		// A seventh check is refused with the limit toast and the box is left unchecked, so the
		// label still lists only six.
		box(likes, "撸猫").performClick();
		assertEquals("最多选择6个爱好", ShadowToast.getTextOfLatestToast());
		assertFalse(box(likes, "撸猫").isChecked());
		assertEquals("遛狗,宠物摄影,宠物美容,户外徒步,宠物训练,宠物烘焙", label.getText().toString());
	}

	@Test
	public void messageOpensAndTurnsRead() throws Exception {
		signIn(PHONE);
		Activity home = me();
		mine(home).findViewById(R.id.btnMessage).performClick();
		Activity center = follow();
		assertTrue(center instanceof MessageCenterActivity);
		// The system message count starts at 3 for this account.
		waitFor(() -> "3".equals(((TextView) center.findViewById(R.id.txtSysCount)).getText().toString()));
		center.findViewById(R.id.rlSysMessage).performClick();
		Activity list = follow();
		assertTrue(list instanceof MessageListActivity);
		waitFor(() -> texts(list).contains("新商家入驻"));
		assertTrue(texts(list).contains("系统消息"));
		// PullToRefreshListView wraps the real ListView; position 0 of that list holds the
		// library's header row, so position 1 is the first message.
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.imgRedPoint).getVisibility());
		// performItemClick with a null view is enough to run the list's click listener.
		lv.performItemClick(null, 1, 0);
		Intent asked = shadowOf(list).peekNextStartedActivity();
		Activity detail = follow();
		assertTrue(detail instanceof MessageDetailsActivity);
		waitFor(() -> texts(detail).contains("星星犬舍、宠爱连锁店已入驻，欢迎前往选购。"));
		detail.findViewById(R.id.btnBack).performClick();
		// After the detail screen's result is fed back, that row is rebuilt without the red point.
		shadowOf(list).receiveResult(asked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.imgRedPoint).getVisibility());
		mine(home).findViewById(R.id.btnMessage).performClick();
		Activity again = follow();
		// Reopening the center shows 2, so the read state reached the server and not only the
		// list.
		waitFor(() -> "2".equals(((TextView) again.findViewById(R.id.txtSysCount)).getText().toString()));
	}

	@Test
	public void noticeListShowsOwnNotices() throws Exception {
		signIn(PHONE);
		// Type 1 selects notice messages; reloadAfterNoNetwork launches the same screen without it
		// and gets system messages.
		Activity list = launch(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("type", 1));
		waitFor(() -> texts(list).contains("欢迎加入掌上宠吧！"));
		assertTrue(texts(list).contains("通知消息"));
		assertFalse(texts(list).contains("新商家入驻"));
	}

	@Test
	public void reloadAfterNoNetworkFillsMessagesAndHistory() throws Exception {
		signIn(PHONE);
		// With the server stopped, both screens' first loads fail and each shows its reload link.
		server.stop();
		Activity list = launch(MessageListActivity.class);
		Activity history = launch(MyScanHistoryActivity.class);
		waitFor(() -> list.findViewById(R.id.txtReload).isShown() && history.findViewById(R.id.txtReload).isShown());
		// The new server reuses the port from BASE_URL so the app's fixed address reaches it; the
		// account then signs in again against it.
		server = BackendServer.start(java.net.URI.create(Constants.BASE_URL).getPort());
		String token = signIn(PHONE);
		// Viewing goods 1 through the API records it in browsing history for the reload to find.
		post("/api/goods_detail", "goodsid=1&token=" + token);
		list.findViewById(R.id.txtReload).performClick();
		history.findViewById(R.id.txtReload).performClick();
		// Each reload link alone must refill its own screen.
		waitFor(() -> texts(list).contains("新商家入驻") && texts(history).contains("皇家小型犬成犬粮"));
	}

	@Test
	public void myPetsListAndPickerReturnsPet() throws Exception {
		String token = signIn(PHONE);
		Activity home = me();
		mine(home).findViewById(R.id.llMyPet).performClick();
		Activity pets = follow();
		assertTrue(pets instanceof MyPetListActivity);
		// A new account shows the empty-state hint.
		waitFor(() -> texts(pets).contains("请点击右上角添加您的宠物哦！"));
		// The pet is seeded over HTTP, so the picker below loads it from the server.
		addPet(token, "旺财", "1");
		// With choosePet set, a row click returns the pet to the caller;
		// editingAPetKeepsItsSexThenDeletes shows the same click opening the editor instead.
		Activity picker = launch(MyPetListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPetListActivity.class).putExtra("choosePet", true));
		waitFor(() -> texts(picker).contains("旺财"));
		((PullToRefreshListView) picker.findViewById(R.id.pullToRefreshListView)).getRefreshableView().performItemClick(null, 1, 0);
		assertTrue(picker.isFinishing());
		// The chosen pet comes back as a serialized PetBean under petBean.
		assertEquals("旺财", ((PetBean) shadowOf(picker).getResultIntent().getSerializableExtra("petBean")).up_name);
	}

	@Test
	public void addingAPetChecksTheFormThenLists() throws Exception {
		String token = signIn(PHONE);
		mine(me()).findViewById(R.id.llMyPet).performClick();
		Activity pets = follow();
		waitFor(() -> texts(pets).contains("请点击右上角添加您的宠物哦！"));
		// The add button starts the form for a result, so its intent is peeked next.
		pets.findViewById(R.id.btnNext).performClick();
		Intent asked = shadowOf(pets).peekNextStartedActivity();
		Activity form = follow();
		assertTrue(texts(form).contains("添加宠物"));
		// The form checks its fields one at a time, each with its own toast: first the head
		// picture, then the name, and later the colour.
		form.findViewById(R.id.txtSubmitPet).performClick();
		assertEquals("您还没有上传宠物头像", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.imgPetHead).performClick();
		photo(form);
		form.findViewById(R.id.txtSubmitPet).performClick();
		assertEquals("您还没有填宠物写名称", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.editPetName)).setText("豆豆");
		// Sex and birthday are filled by confirming their dialogs untouched.
		form.findViewById(R.id.txtPetSex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtSexConfirm).performClick();
		form.findViewById(R.id.txtPetBirthday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
		// breed: search narrows the list, a search without match empties it, clearing brings it back
		waitFor(() -> TXShareFileUtil.getInstance().getString(Constants.PET_TYPE, "").length() > 0);
		form.findViewById(R.id.txtPetBreed).performClick();
		Intent breedAsked = shadowOf(form).peekNextStartedActivity();
		Activity breeds = follow();
		assertTrue(breeds instanceof ChoosePetTypeActivity);
		ListView lv = (ListView) breeds.findViewById(R.id.listPetTypes);
		// The full count is kept so clearing the search can be shown to restore every row.
		int all = lv.getAdapter().getCount();
		EditText search = (EditText) breeds.findViewById(R.id.editSearchPetType);
		// 柯 matches exactly one breed, 鹦鹉 none, and an empty search brings back all rows.
		search.setText("柯");
		assertEquals(1, lv.getAdapter().getCount());
		search.setText("鹦鹉");
		assertEquals(0, lv.getAdapter().getCount());
		search.setText("");
		assertEquals(all, lv.getAdapter().getCount());
		search.setText("柯基");
		// This list is a plain ListView with no header, so the single match for 柯基 sits at
		// position 0.
		lv.performItemClick(null, 0, 0);
		shadowOf(form).receiveResult(breedAsked, shadowOf(breeds).getResultCode(), shadowOf(breeds).getResultIntent());
		assertEquals("柯基", ((TextView) form.findViewById(R.id.txtPetBreed)).getText().toString());
		form.findViewById(R.id.txtSubmitPet).performClick();
		// Name, sex, birthday and breed are now set, so only the colour is reported missing.
		assertEquals("您还没有填宠物毛色", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.editPetColor)).setText("黄白");
		form.findViewById(R.id.txtSubmitPet).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The pet list shows 豆豆 only after the form's result has been routed back to it.
		shadowOf(pets).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitFor(() -> texts(pets).contains("豆豆"));
		JSONObject pet = post("/api/get_my_pet_list", "token=" + token).getJSONArray("data").getJSONObject(0);
		// The server stores the breed as an id, not the name the form shows.
		assertEquals("104", pet.getString("up_breed"));
		assertEquals("黄白", pet.getString("up_color"));
	}

	@Test
	public void editingAPetKeepsItsSexThenDeletes() throws Exception {
		String token = signIn(PHONE);
		addPet(token, "旺财", "2");
		Activity pets = launch(MyPetListActivity.class);
		waitFor(() -> texts(pets).contains("旺财"));
		((PullToRefreshListView) pets.findViewById(R.id.pullToRefreshListView)).getRefreshableView().performItemClick(null, 1, 0);
		Activity edit = follow();
		assertTrue(edit instanceof EditPetActivity);
		assertTrue(texts(edit).contains("编辑"));
		// The pet was added with sex "2", which the editor shows as MM.
		assertTrue(texts(edit).contains("MM"));
		((EditText) edit.findViewById(R.id.editPetName)).setText("来福");
		// In the editor txtDeletePet sends the edit, giving the 编辑成功 toast.
		edit.findViewById(R.id.txtDeletePet).performClick();
		waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> texts(pets).contains("来福"));
		JSONObject pet = post("/api/get_my_pet_list", "token=" + token).getJSONArray("data").getJSONObject(0);
		// Only the name was changed, and the server keeps the sex at "2".
		assertEquals("2", pet.getString("up_sex"));
		// delete after the confirm
		((PullToRefreshListView) pets.findViewById(R.id.pullToRefreshListView)).getRefreshableView().performItemClick(null, 1, 0);
		Intent asked = shadowOf(pets).peekNextStartedActivity();
		Activity again = follow();
		// In the editor btnFinish starts the delete, which waits behind a confirm dialog.
		again.findViewById(R.id.btnFinish).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要删除宠物？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Feeding the editor's result back makes the list reload and show the empty-state hint.
		shadowOf(pets).receiveResult(asked, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		waitFor(() -> texts(pets).contains("请点击右上角添加您的宠物哦！"));
	}

	@Test
	public void myBookingsListAndCancelOne() throws Exception {
		String token = signIn(PHONE);
		// book() seeds a pet and one booking, so the lists below hold exactly that booking.
		book(token);
		Activity home = me();
		mine(home).findViewById(R.id.llMyYuyue).performClick();
		Activity bookings = follow();
		assertTrue(bookings instanceof MyReservationActivity);
		// Tab 0 lists every booking; tab 2 holds only confirmed ones, so it stays empty while the
		// booking waits.
		View all = tab(bookings, 0);
		waitFor(() -> texts(all).contains("等待店家确认中"));
		assertTrue(texts(all).contains("萌宠生活馆"));
		waitFor(() -> texts(tab(bookings, 2)).contains("暂无已确认的预约"));
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The row is built fresh from the adapter at position 1, after the header, and its cancel
		// button is clicked there.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnDelete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定要取消预约吗？"));
		ask.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> texts(all).contains("已取消"));
		// Once the row shows 已取消, the newest dialog is the success notice.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("取消成功"));
		// The cancelled booking has also left the waiting tab.
		waitFor(() -> texts(tab(bookings, 1)).contains("暂无待确认的预约"));
	}

	@Test
	public void completingABookingMovesItToFinished() throws Exception {
		String token = signIn(PHONE);
		String sid = book(token);
		// The shop-side endpoint confirms the booking, which moves it into the confirmed tab.
		post("/shop/confirm_reservation", "sid=" + sid);
		Activity bookings = launch(MyReservationActivity.class);
		View confirmed = tab(bookings, 2);
		waitFor(() -> texts(confirmed).contains("店家已确认"));
		waitFor(() -> texts(tab(bookings, 3)).contains("暂无已完成的预约"));
		((PullToRefreshListView) confirmed.findViewById(R.id.pullToRefreshListView)).getRefreshableView().performItemClick(null, 1, 0);
		Activity detail = follow();
		assertTrue(detail instanceof ReservationDetailActivity);
		waitFor(() -> texts(detail).contains("店家已确认"));
		// Completing asks first; confirming moves the booking from tab 2 to tab 3.
		detail.findViewById(R.id.txtVerifyMakeServe).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确认要完成预约吗？"));
		ask.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> texts(detail).contains("已完成"));
		waitFor(() -> texts(tab(bookings, 3)).contains("已完成"));
		waitFor(() -> texts(tab(bookings, 2)).contains("暂无已确认的预约"));
	}

	@Test
	public void bookingDetailCancels() throws Exception {
		String token = signIn(PHONE);
		String sid = book(token);
		Activity detail = launch(ReservationDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetailActivity.class).putExtra("sid", sid));
		waitFor(() -> texts(detail).contains("取消预约"));
		// Cancelling from the detail screen needs no confirm click; the next dialog is already the
		// success notice.
		detail.findViewById(R.id.txtCancel).performClick();
		waitFor(() -> texts(detail).contains("已取消"));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("取消成功"));
	}

	@Test
	public void bookingDetailShowsThePetOrTheLivePetPrice() throws Exception {
		String token = signIn(PHONE);
		book(token);
		// book() added 旺财 with sex "1", which the detail shows as DD.
		String upid = post("/api/get_my_pet_list", "token=" + token).getJSONArray("data").getJSONObject(0).getString("upid");
		// One more booking carries the pet, pick-up and a date range; the next carries a goodsid
		// and no pet.
		post("/api/serve_make", "token=" + token + "&bid=3&items=3&pick=1&upid=" + upid + "&starttime=2030-01-01&endtime=2030-01-03");
		post("/api/serve_make", "token=" + token + "&bid=4&items=5&goodsid=6&starttime=2030-01-01");
		// An empty status lists all bookings, newest first: index 0 is the goodsid booking, index
		// 1 the one with the pet, index 2 the one from book().
		JSONArray all = post("/api/get_my_reservation", "token=" + token + "&status=").getJSONArray("data");
		Activity boarding = launch(ReservationDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ReservationDetailActivity.class).putExtra("sid", all.getJSONObject(1).getString("sid")));
		waitFor(() -> texts(boarding).contains("寄养"));
		String t = texts(boarding);
		assertTrue(t, t.contains("旺财") && t.contains("DD") && t.contains("金毛寻回犬") && t.contains("需要接送"));
		Activity live = launch(ReservationDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ReservationDetailActivity.class).putExtra("sid", all.getJSONObject(0).getString("sid")));
		waitFor(() -> texts(live).contains("活体"));
		t = texts(live);
		// The live-pet booking shows a price range and no pick-up line.
		assertTrue(t, t.contains("活体宠物") && t.contains("￥3500~5000") && !t.contains("接送"));
	}

	@Test
	public void browsingHistoryDeletesOneThenClears() throws Exception {
		String token = signIn(PHONE);
		// Viewing a goods item and then a shop through the API records two history entries.
		post("/api/goods_detail", "goodsid=1&token=" + token);
		post("/api/get_business_detail", "businessid=1&token=" + token);
		Activity home = me();
		mine(home).findViewById(R.id.llMyScanHistory).performClick();
		Activity history = follow();
		assertTrue(history instanceof MyScanHistoryActivity);
		waitFor(() -> texts(history).contains("皇家小型犬成犬粮") && texts(history).contains("萌宠生活馆"));
		ListView lv = ((PullToRefreshListView) history.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The row is built from the adapter at position 1, the first entry after the header.
		View row = lv.getAdapter().getView(1, null, lv);
		// the newest first: the shop
		row.findViewById(R.id.btnDeleteB).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除该足迹？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// The shop row is gone while the goods row stays, so only one entry was removed.
		waitFor(() -> "已清除".equals(ShadowToast.getTextOfLatestToast()) && !texts(history).contains("萌宠生活馆"));
		assertTrue(texts(history).contains("皇家小型犬成犬粮"));
		history.findViewById(R.id.btnClear).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定清空足迹？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> texts(history).contains("空空的什么都没有") && texts(history).contains("去逛逛"));
		// After the clear, the server's history for the account is an empty array.
		assertEquals(0, post("/api/scan_history", "token=" + token).optJSONArray("data").length());
	}

	@Test
	public void clearingTheCacheShrinksItsSize() throws Exception {
		Activity home = me();
		// A 300 KB file (307200 bytes) placed in the app cache makes the size label read in KB.
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
		try (FileOutputStream o = new FileOutputStream(junk)) {
			o.write(new byte[300 * 1024]);
		}
		mine(home).findViewById(R.id.btnSetting).performClick();
		Activity settings = follow();
		assertTrue(settings instanceof SettingActivity);
		TextView size = (TextView) settings.findViewById(R.id.txtCacheTip);
		// The label text is passed as the failure message so a wrong unit shows in the report.
		assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
		settings.findViewById(R.id.llCleanCache).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定要清除缓存？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		// The label switches to 0K once the cache is cleared.
		assertEquals("0K", size.getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyThenSends() throws Exception {
		signIn(PHONE);
		Activity home = me();
		mine(home).findViewById(R.id.btnSetting).performClick();
		Activity settings = follow();
		settings.findViewById(R.id.llFeedBack).performClick();
		Activity feedback = follow();
		assertTrue(feedback instanceof FeedBackActivity);
		// The contact field is prefilled with the signed-in phone.
		assertEquals(PHONE, ((EditText) feedback.findViewById(R.id.editMobile)).getText().toString());
		feedback.findViewById(R.id.btnSubmitFeedback).performClick();
		// An empty opinion is refused locally with a toast.
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.editFeedback)).setText("希望多些宠物医院");
		((EditText) feedback.findViewById(R.id.editMobile)).setText("13912345678");
		feedback.findViewById(R.id.btnSubmitFeedback).performClick();
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send closes the screen.
		assertTrue(feedback.isFinishing());
		// what the backend stored
		assertTrue(backendStore("feedback").toString().contains("\"contact\":\"13912345678\""));
	}

	@Test
	public void aboutUsAndVersionFromSettings() throws Exception {
		Activity home = me();
		mine(home).findViewById(R.id.btnSetting).performClick();
		Activity settings = follow();
		// The version name is read from the package manager so the test does not depend on a fixed
		// string.
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		assertTrue(texts(settings).contains(version));
		// Without a login the feedback row is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.llFeedBack).getVisibility());
		settings.findViewById(R.id.llAboutUs).performClick();
		Activity about = follow();
		assertTrue(texts(about).contains("关于我们"));
	}

	// ---- helpers ----

	private Activity me() throws Exception {
		// The flag is written before start() so the home screen opens as on a later launch.
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		Activity home = start();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		settle(200);
		return home;
	}

	/**
	 * Scans the home activity's support fragments for MineFragment and returns its root view; the
	 * instanceof test also passes over null entries, and the test fails if none is found.
	 */
	private static View mine(Activity home) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
			if (f instanceof MineFragment)
				return f.getView();
		throw new AssertionError("no Me tab");
	}

	private Activity profile(Activity home) throws Exception {
		View mine = mine(home);
		// The info row is clicked only after the tab shows 宠友.
		waitFor(() -> texts(mine).contains("宠友"));
		mine.findViewById(R.id.llMyInfo).performClick();
		Activity info = follow();
		assertTrue(info instanceof PersonalInfoActivity);
		return info;
	}

	/** Picks the camera in the open picture sheet, lets the camera write a shot and crops it as the screen asks. */
	private static void photo(Activity screen) throws Exception {
		// External storage is reported mounted before the camera is chosen, as the shot is written
		// to a file on it.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.txtTakePhoto).performClick();
		// getNextStartedActivity consumes the camera intent, so the next peek sees the crop
		// screen.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A blank 320x240 RGB image encoded as JPEG is written to the path in EXTRA_OUTPUT, so a
		// readable file exists when the result arrives.
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", bytes);
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			o.write(bytes.toByteArray());
		}
		// The camera result carries an empty intent, so the screen can only use the file at the
		// output Uri it supplied.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent cropAsked = shadowOf(screen).peekNextStartedActivity();
		Activity crop = follow();
		assertTrue(crop instanceof CropImageActivity);
		// The crop screen's confirm button is found by its 确定 text.
		View ok = find(crop.getWindow().getDecorView(), "确定");
		ok.performClick();
		shadowOf(screen).receiveResult(cropAsked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}


	private static CheckBox box(Activity a, String title) {
		// Looks up the hobby box by its label under lyLikes; the cast fails the test if that text
		// belongs to some other kind of view.
		return (CheckBox) find(a.findViewById(R.id.lyLikes), title);
	}

	private static View tab(Activity bookings, int index) {
		// Indexes map in order to the all, waiting, confirmed and finished tabs; fragments are
		// matched by simple class name, and null entries are skipped.
		String[] kinds = { "AllReservationFragment", "WaitConfirmFragment", "AlreadyConfirmFragment", "AlreadyFinishFragment" };
		for (Fragment f : ((FragmentActivity) bookings).getSupportFragmentManager().getFragments())
			if (f != null && f.getClass().getSimpleName().equals(kinds[index]))
				return f.getView();
		throw new AssertionError("no tab " + index);
	}

	/** A wash booking at 萌宠生活馆 for a new pet of the user; returns its sid. */
	private static String book(String token) throws Exception {
		// Both index-0 reads rely on the account having no pets or bookings before this call.
		addPet(token, "旺财", "1");
		String upid = post("/api/get_my_pet_list", "token=" + token).getJSONArray("data").getJSONObject(0).getString("upid");
		post("/api/serve_make", "token=" + token + "&bid=1&items=2&upid=" + upid + "&starttime=2030-01-01");
		return post("/api/get_my_reservation", "token=" + token + "&status=").getJSONArray("data").getJSONObject(0).getString("sid");
	}

	/** Adds a pet as a client outside the app would (multipart, with a head picture). */
	private static void addPet(String token, String name, String sex) throws Exception {
		// The multipart body is built by hand with boundary ----pet: one part per form field, then
		// an up_head file part whose body is the text png, then the closing boundary ending in --.
		String b = "----pet";
		StringBuilder sb = new StringBuilder();
		String[][] fields = { { "token", token }, { "up_name", name }, { "up_breed", "101" }, { "up_color", "黄" }, { "up_age", "2020-05-01" }, { "up_sex", sex } };
		for (String[] f : fields)
			sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
		sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"up_head\"; filename=\"h.png\"\r\nContent-Type: image/png\r\n\r\npng\r\n--").append(b).append("--\r\n");
		// Posted straight to the server with HttpURLConnection, so no app screen is involved.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + "/api/add_my_pet").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		// The body is encoded as UTF-8 so Chinese pet names reach the server intact.
		c.getOutputStream().write(sb.toString().getBytes("UTF-8"));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter reads the whole response as one token, and the test requires its
			// code to be 1.
			assertEquals(1, new JSONObject(in.useDelimiter("\\A").next()).getInt("code"));
		}
	}
}
