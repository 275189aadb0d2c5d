/*
 * Exercises the four kinds of SOS posts end to end against the backend. Posts are seeded straight
 * over HTTP with publish, then reached through the home tab's SOS dialog or the Me tab's list of
 * own posts. They are checked by rendered text, adapter counts, toasts, dialogs and started
 * activities. Every test begins with home(), so start() skips the guide. Screens open by a click
 * followed by follow(), and album or camera results are handed back through receiveResult using
 * the request intent peeked before it was followed.
 */
package com.dorrira.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorrira.client.activity.EditReleaseActivity;
import com.dorrira.client.activity.GestureImageViewActivity;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.MyReleaseListActivity;
import com.dorrira.client.activity.NewAlbumActivity;
import com.dorrira.client.activity.PetDetailActivity;
import com.dorrira.client.activity.ReleaseActivity;
import com.dorrira.client.activity.SosListActivity;
import com.dorrira.client.bean.LocationInfoBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tincent.android.util.TXShareFileUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Lost, found, adoption and give-away posts. */
public class SosJobsTest extends Harness {

	@Test
	public void sosTabOpensTheFourKinds() throws Exception {
		Activity home = home();
		// pet types not cached yet, as after a start without the network
		waitFor(() -> TXShareFileUtil.getInstance().getString(Constants.PET_TYPE, "").length() > 0);
		// Waiting for the fetch first means it cannot refill the cache after it is emptied here,
		// so the list really opens without pet types.
		pref(Constants.PET_TYPE, "");
		// The dialog text must hold the four labels in this order, one per line; txtSosAdopt is
		// the third of them.
		Activity list = sosList(home, R.id.txtSosAdopt, "寻找宠物\n捡宠信息\n爱心领养\n免费送养");
		// Adoption reaches the list as type 3; publish uses the same numbers, with 1 for lost pets
		// and 2 for found ones in the tests below.
		assertEquals(3, list.getIntent().getIntExtra("type", 0));
		// With no adoption posts served, the list shows its title and the empty message.
		waitFor(() -> texts(list).contains("爱心领养") && texts(list).contains("暂时还木有领养信息"));
		// publishing is for users who logged in
		list.findViewById(R.id.txtReloadData).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listOfAKindIsNewestFirstFilteredAndPaged() throws Exception {
		Activity home = home();
		String token = signIn("13800000001");
		// Ten found dogs, then one found cat, then one lost dog, published oldest to newest:
		// eleven posts of kind 2 and one of kind 1.
		for (int i = 1; i <= 10; i++)
			publish(token, 2, "1", "捡到一只小狗第" + i + "只，请失主联系", 0);
		publish(token, 2, "2", "小区门口捡到一只橘猫，请失主联系", 0);
		publish(token, 1, "1", "寻找走失的金毛犬，重金酬谢好心人", 0);
		SosListActivity list = (SosListActivity) sosList(home, R.id.txtSosPick, "捡宠信息");
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 12); // header, 10 rows, footer
		// The cat, published last of kind 2, is the newest and so sits on the first page of ten;
		// the lost golden retriever is of kind 1 and is filtered out.
		assertTrue(texts(list).contains("小区门口捡到一只橘猫"));
		assertFalse(texts(list).contains("金毛犬"));
		// Pulling up loads the next page, which holds only the eleventh post: header + 11 + footer
		// = 13 rows.
		list.onPullUpToRefresh(null);
		waitFor(() -> rows.getAdapter().getCount() == 13);
		// With nothing left, a further pull only toasts.
		list.onPullUpToRefresh(null);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// pet type popup: 全部分类, 狗狗, 猫咪, 其他
		list.findViewById(R.id.rlPetType).performClick();
		// The type choices are read from the latest popup window the application has shown.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuWindowsLv);
		assertEquals(4, types.getAdapter().getCount());
		// Position 2 is 猫咪, so only the single cat post stays (header + 1 + footer = 3 rows) and
		// the type label reads 猫咪.
		types.performItemClick(null, 2, 2);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertTrue(texts(list).contains("猫咪"));
	}

	@Test
	public void postPageShowsDetailsCallsAndShowsPictures() throws Exception {
		Activity home = home();
		String token = signIn("13800000001");
		publish(token, 1, "1", "寻找走失的泰迪犬，棕色卷毛两岁", 0);
		// The golden retriever is published second, with two pictures, so it is the newest and
		// sits right under the header.
		publish(token, 1, "1", "寻找走失的金毛犬，重金酬谢好心人", 2);
		Activity list = sosList(home, R.id.txtSosFind, "寻找宠物");
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Header, two posts, footer.
		waitFor(() -> rows.getAdapter().getCount() == 4);
		// Position 1 is the first post under the header, the golden retriever.
		rows.performItemClick(null, 1, 1);
		Activity detail = follow();
		assertTrue(detail instanceof PetDetailActivity);
		waitFor(() -> texts(detail).contains("寻找走失的金毛犬"));
		String t = texts(detail);
		// Contact, phone, remark and address are the fixed values publish sends; the older teddy
		// post appears among the posts of the same kind.
		assertTrue(t, t.contains("详情") && t.contains("发表时间 :今天") && t.contains("描述：白色短毛，戴红色项圈")
				&& t.contains("地址：南门外") && t.contains("王先生") && t.contains("13912345678") && t.contains("寻找走失的泰迪犬"));
		// call the contact
		detail.findViewById(R.id.txtCall).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The prompt and the number stand on two lines.
		assertTrue(texts(call.getWindow().getDecorView()).contains("确定拨打\n13912345678"));
		call.findViewById(R.id.btn_yes).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Confirming places the call directly with ACTION_CALL on a tel: URI built from the
		// contact phone.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13912345678", dial.getDataString());
		// the pictures full screen
		ViewPager banner = (ViewPager) detail.findViewById(R.id.pager);
		// One banner page per uploaded picture.
		assertEquals(2, banner.getAdapter().getCount());
		// The pages become children only later, so the first one can be clicked only after this
		// wait.
		waitFor(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Activity viewer = follow();
		assertTrue(viewer instanceof GestureImageViewActivity);
		// The viewer counts from one, so the first of two pictures reads 1/2.
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.txtIndex)).getText().toString());
		// share (the stand-in can't share here)
		detail.findViewById(R.id.btnSearch).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtShareWx).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// a similar post opens in place
		((ListView) detail.findViewById(R.id.listSameKind)).performItemClick(null, 0, 0);
		// The detail reloads inside the same activity: the title view changes and no new screen
		// starts.
		waitFor(() -> ((TextView) detail.findViewById(R.id.txtPetTitle)).getText().toString().equals("寻找走失的泰迪犬，棕色卷毛两岁"));
		// it has no pictures: the placeholder, and no page of the last post
		assertEquals(0, banner.getAdapter().getCount());
		ImageView placeholder = (ImageView) detail.findViewById(R.id.imgDefault);
		assertNotNull(placeholder.getDrawable());
		// back to a post with pictures: the placeholder goes
		ListView same = (ListView) detail.findViewById(R.id.listSameKind);
		// Each row is built with getView and its text searched, so the golden retriever is found
		// whatever its position.
		for (int i = 0; i < same.getAdapter().getCount(); i++)
			if (texts(same.getAdapter().getView(i, null, same)).contains("寻找走失的金毛犬")) same.performItemClick(null, i, i);
		waitFor(() -> banner.getAdapter().getCount() == 2);
		// With pictures again, the placeholder's drawable is cleared.
		assertNull(placeholder.getDrawable());
	}

	@Test
	public void publishLostPostWithAlbumPhoto() throws Exception {
		Activity home = home();
		signIn("13800000001");
		devicePhotos("DCIM/Camera/dog.jpg");
		Activity list = sosList(home, R.id.txtSosFind, "寻找宠物");
		// The empty message of the lost-pet kind.
		waitFor(() -> texts(list).contains("暂时还木有寻宠信息"));
		list.findViewById(R.id.btnRelease).performClick();
		Activity form = follow();
		assertTrue(form instanceof ReleaseActivity);
		// The hints follow the kind: a lost-pet post asks for the pet's features and for a
		// detailed address.
		assertEquals("请详细描述您丢失宠物的特征", ((EditText) form.findViewById(R.id.editDes)).getHint().toString());
		assertEquals("请输入丢宠详细地址", ((EditText) form.findViewById(R.id.editAddressDetails)).getHint().toString());
		// The region line shows the stored location's province, city and district.
		assertTrue(texts(form).contains("陕西省 西安市 碑林区"));
		pickFromAlbum(form, form.findViewById(R.id.lineCamer));
		// One picked photo plus the add tile makes two grid items.
		assertEquals(2, ((GridView) form.findViewById(R.id.imgGridView)).getAdapter().getCount());
		fill(form, "寻找走失的柯基犬，短腿黄白色", "李女士", "13712345678", "戴蓝色项圈，很亲人");
		((EditText) form.findViewById(R.id.editAddressDetails)).setText("南门广场");
		form.findViewById(R.id.linePetType).performClick();
		// Confirming the pet type dialog without a change selects 狗狗.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(texts(form).contains("狗狗"));
		form.findViewById(R.id.txtRelease).performClick();
		// The check needs both the showing state and the success text, since the latest dialog
		// could be an earlier one.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布成功"));
		// the open list reloads with the new post
		waitFor(() -> texts(list).contains("寻找走失的柯基犬"));
		// The share button of the success dialog closes the form and opens the new post's detail.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtShare).performClick();
		assertTrue(form.isFinishing());
		Activity detail = follow();
		waitFor(() -> texts(detail).contains("地址：南门广场"));
		// One uploaded photo, one banner page.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(texts(detail).contains("李女士"));
		// the share dialog opens by itself
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtShareWx));
	}

	@Test
	public void publishFormChecksEachField() throws Exception {
		Activity home = home();
		String token = signIn("13800000001");
		Activity list = sosList(home, R.id.txtSosGive, "免费送养");
		list.findViewById(R.id.btnRelease).performClick();
		Activity form = follow();
		// For giving away, the description hint changes and the detailed address line is hidden.
		assertEquals("请详细描述您的送养条件", ((EditText) form.findViewById(R.id.editDes)).getHint().toString());
		assertEquals(View.GONE, form.findViewById(R.id.lineAddressDetails).getVisibility());
		// Each row holds title, contact, phone and the expected toast, and breaks exactly one
		// rule: 小猫送养 has 4 characters against the 10 needed, 张 has 1 against 2, and 1371234 has
		// only seven digits.
		String[][] cases = {
				{ "", "张三", "13712345678", "标题不能为空" },
				{ "两只小猫免费送养，已驱虫", "", "13712345678", "联系人不能为空" },
				{ "两只小猫免费送养，已驱虫", "张三", "", "联系人电话不能为空" },
				{ "两只小猫免费送养，已驱虫", "张三", "1371234", "请输入正确的手机号码" },
				{ "小猫送养", "张三", "13712345678", "标题至少10个字" },
				{ "两只小猫免费送养，已驱虫", "张", "13712345678", "联系人至少2个字" } };
		for (String[] c : cases) {
			// Reset, so a toast from the previous row cannot satisfy the wait.
			ShadowToast.reset();
			// The remark is empty in every row, and the valid submission below also leaves it
			// empty, so the remark is optional.
			fill(form, c[0], c[1], c[2], "");
			form.findViewById(R.id.txtRelease).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// a session that has ended: the server's refusal reads as it was sent
		pref(Constants.USER_TOKEN, "ended");
		fill(form, "两只小猫免费送养，已驱虫", "张三", "13712345678", "");
		form.findViewById(R.id.txtRelease).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// left while it is sent: it is posted, and the closed form shows no notice
		pref(Constants.USER_TOKEN, token);
		sendAndLeave(form);
		// The post reaches the list, which is still open, even though the form is gone.
		waitFor(() -> texts(list).contains("两只小猫免费送养"));
		assertFalse(showsReleaseNotice());
	}

	@Test
	public void cameraShotIsAddedOnce() throws Exception {
		Activity home = home();
		signIn("13800000001");
		devicePhotos("DCIM/Camera/dog.jpg");
		Activity list = sosList(home, R.id.txtSosFind, "寻找宠物");
		list.findViewById(R.id.btnRelease).performClick();
		Activity form = follow();
		// Peeking leaves the album intent queued, so follow() can start it and the same intent can
		// later tie the result to its request.
		form.findViewById(R.id.lineCamer).performClick();
		Intent albumRequest = shadowOf(form).peekNextStartedActivity();
		Activity album = follow();
		assertTrue(album instanceof NewAlbumActivity);
		settle(500);
		album.findViewById(R.id.lineTakePhoto).performClick();
		// the camera writes its shot where it was asked and answers with an intent of its own
		Intent camera = shadowOf(album).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The output URI chosen by the album; a JPEG is written there as the camera would write
		// it.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			o.write(jpeg());
		}
		// The camera's reply carries an empty intent, so the shot can only be found at the
		// EXTRA_OUTPUT path.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// A finished shot ends the album at once, with the shot as its result.
		assertTrue(album.isFinishing());
		// The album's result reaches the form under the request code of albumRequest.
		shadowOf(form).receiveResult(albumRequest, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// Gives the form time to add the shot before the grid is counted; a shot added twice would
		// make three items.
		settle(200);
		// one photo and the add tile
		assertEquals(2, ((GridView) form.findViewById(R.id.imgGridView)).getAdapter().getCount());
	}

	@Test
	public void myPostsBumpMovesPostToTop() throws Exception {
		Activity home = home();
		String token = signIn("13800000001");
		publish(token, 1, "1", "寻找走失的泰迪犬，棕色卷毛两岁", 0);
		// Published second, the golden retriever is newer and stands above the teddy in both
		// lists.
		publish(token, 1, "1", "寻找走失的金毛犬，重金酬谢好心人", 0);
		Activity list = sosList(home, R.id.txtSosFind, "寻找宠物");
		// The >= 0 guard matters: a missing 金毛犬 would give -1, which is also smaller than the
		// teddy's index.
		waitFor(() -> texts(list).indexOf("金毛犬") >= 0 && texts(list).indexOf("金毛犬") < texts(list).indexOf("泰迪犬"));
		MyReleaseListActivity mine = myPosts(home);
		String t = texts(mine);
		// The my-posts tab labels, and the relative date of a post published today.
		assertTrue(t, t.contains("我的发布") && t.contains("寻宠") && t.contains("领养") && t.contains("发表于 今天"));
		ListView rows = myList(mine, 0);
		// Header, two posts, footer: four children.
		waitFor(() -> rows.getChildCount() >= 4);
		assertTrue(texts(rows).indexOf("金毛犬") < texts(rows).indexOf("泰迪犬"));
		rows.getChildAt(2).findViewById(R.id.btnRefresh).performClick(); // the older post
		// The bump answers with a toast, and the list then reorders so the bumped post comes
		// first.
		waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> texts(rows).indexOf("泰迪犬") < texts(rows).indexOf("金毛犬"));
		// the public list of its kind reloads too
		waitFor(() -> texts(list).indexOf("泰迪犬") < texts(list).indexOf("金毛犬"));
	}

	@Test
	public void editAdoptionPostKeepsItsKindAndPictures() throws Exception {
		Activity home = home();
		String token = signIn("13800000001");
		// Kind 3 (adoption) with pet type 2 (cat) and two pictures; the returned sid identifies
		// the post in the backend.
		String sid = publish(token, 3, "2", "英短蓝猫寻找有爱的领养人", 2);
		devicePhotos("DCIM/Camera/cat.jpg");
		MyReleaseListActivity mine = myPosts(home);
		((ViewPager) mine.findViewById(R.id.viewpage)).setCurrentItem(2);
		// Tab 2 is the adoption list, the page just selected.
		ListView rows = myList(mine, 2);
		waitFor(() -> rows.getChildCount() >= 3); // header, post, footer
		// Child 1 is the only post under the header.
		rows.getChildAt(1).findViewById(R.id.btnEdit).performClick();
		Activity form = follow();
		assertTrue(form instanceof EditReleaseActivity);
		// The edit form is filled from the stored post: its title, the adoption hint, no address
		// line, and 猫咪 for pet type 2.
		assertEquals("英短蓝猫寻找有爱的领养人", ((EditText) form.findViewById(R.id.editTitle)).getText().toString());
		assertEquals("请详细描述您的领养条件", ((EditText) form.findViewById(R.id.editDes)).getHint().toString());
		assertEquals(View.GONE, form.findViewById(R.id.lineAddressDetails).getVisibility());
		assertTrue(texts(form).contains("猫咪"));
		GridView grid = (GridView) form.findViewById(R.id.imgGridView);
		// Two stored pictures and the add tile.
		assertEquals(3, grid.getAdapter().getCount());
		// the stored pictures full screen
		grid.performItemClick(null, 1, 1); // the second picture
		Activity viewer = follow();
		// The second of two pictures, counted from one.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txtIndex)).getText().toString());
		// remove the first stored picture, add one from the album
		JSONObject before = detail(sid);
		String kept = before.getJSONArray("pic").getJSONObject(0).getString("spid");
		// All three tiles must be laid out before a child's delete button can be reached.
		waitFor(() -> grid.getChildCount() == 3);
		grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		// After the delete, child 1 is the add tile, which pickFromAlbum clicks through the grid.
		pickFromAlbum(form, grid.getChildAt(1));
		// One stored picture, one new one and the add tile.
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) form.findViewById(R.id.editTitle)).setText("英短蓝猫寻找有爱的领养人，已绝育");
		form.findViewById(R.id.txtRelease).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发布成功"));
		JSONObject after = detail(sid);
		assertEquals("英短蓝猫寻找有爱的领养人，已绝育", after.getString("tiltle"));
		// The edit leaves the kind unchanged.
		assertEquals(3, after.getInt("type"));
		// Two stored, one removed and one added make two pictures.
		assertEquals(2, after.getJSONArray("pic").length());
		assertEquals(kept, after.getJSONArray("pic").getJSONObject(0).getString("spid"));
		// The my-posts list reloads with the new title.
		waitFor(() -> texts(rows).contains("已绝育"));
		// edited again and left while it is sent: it is saved, and no notice shows
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) form.findViewById(R.id.editTitle)).setText("英短蓝猫寻找有爱的领养人，已打疫苗");
		sendAndLeave(form);
		// The title reaches the list although the form was left before the reply.
		waitFor(() -> texts(rows).contains("已打疫苗"));
		assertFalse(showsReleaseNotice());
	}

	@Test
	public void deleteMyPostAfterConfirming() throws Exception {
		Activity home = home();
		String token = signIn("13800000001");
		publish(token, 1, "1", "寻找走失的金毛犬，重金酬谢好心人", 0);
		MyReleaseListActivity mine = myPosts(home);
		ListView rows = myList(mine, 0);
		// Child 1 is the post.
		waitFor(() -> rows.getChildCount() >= 3); // header, post, footer
		rows.getChildAt(1).findViewById(R.id.btnDel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要删除吗？"));
		confirm.findViewById(R.id.btn_yes).performClick();
		// The toast comes first, then the list reloads empty and shows the lost-pet empty message.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> texts(mine).contains("暂时还木有寻宠信息"));
	}

	// ---- helpers ----

	private Activity home() throws Exception {
		// With the first start marked as done, start() lands on the home tab instead of the guide,
		// as StartTest shows for both cases.
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		return start();
	}

	/** The sos tab's dialog, then the entry with the id: the list of that kind. */
	private Activity sosList(Activity home, int entry, String kinds) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		settle(200);
		Dialog sos = ShadowDialog.getLatestDialog();
		assertTrue(sos.isShowing());
		// The latest dialog must be the SOS dialog, still showing and listing the expected kinds.
		assertTrue(texts(sos.getWindow().getDecorView()).contains(kinds));
		sos.findViewById(entry).performClick();
		Activity list = follow();
		assertTrue(list instanceof SosListActivity);
		return list;
	}

	/** Me tab, then 我的发布. */
	private MyReleaseListActivity myPosts(Activity home) throws Exception {
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		settle(200);
		home.findViewById(R.id.llMyRealese).performClick();
		return (MyReleaseListActivity) follow();
	}

	/** The list on the tab of my posts (0 寻宠 .. 3 送养). */
	private ListView myList(MyReleaseListActivity mine, int tab) {
		// Fragment class names in tab order; tab indexes 0 to 3 pick from this array, and any
		// other index throws ArrayIndexOutOfBoundsException.
		String[] kinds = { "SearchPetListFragment", "FindPetListFragment", "AdoptPetListFragment", "GivePetListFragment" };
		// The fragment manager's list can hold null entries, so they are skipped.
		for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
			if (f != null && f.getClass().getSimpleName().equals(kinds[tab]))
				return ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		}
		// No attached fragment of that class fails the test.
		throw new AssertionError("no tab " + tab);
	}

	/**
	 * Sets all four fields every time; an empty string clears a field, which the validation cases
	 * rely on.
	 */
	private void fill(Activity form, String title, String contact, String phone, String remark) {
		((EditText) form.findViewById(R.id.editTitle)).setText(title);
		((EditText) form.findViewById(R.id.editLinkName)).setText(contact);
		((EditText) form.findViewById(R.id.editPhone)).setText(phone);
		((EditText) form.findViewById(R.id.editDes)).setText(remark);
	}

	/** Opens the album from the form, picks its first photo and hands the result back as Android would. */
	private void pickFromAlbum(Activity form, View opener) throws Exception {
		// Grid tiles take their clicks through performItemClick, which reaches the grid's item
		// listener; the child index equals the adapter position only while the grid shows from its
		// first item.
		if (opener.getParent() instanceof GridView)
			((GridView) opener.getParent()).performItemClick(opener, ((GridView) opener.getParent()).indexOfChild(opener), 0);
		else
			opener.performClick();
		// Peeked so the intent stays queued for follow() and can be matched with the result below.
		Intent request = shadowOf(form).peekNextStartedActivity();
		Activity album = follow();
		assertTrue(album instanceof NewAlbumActivity);
		GridView photos = (GridView) album.findViewById(R.id.myGrid);
		// The album lists its photos after it starts, so the wait lasts until the first tile
		// exists.
		waitFor(() -> photos.getChildCount() > 0);
		// Selects the first photo before the selection is submitted.
		photos.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		album.findViewById(R.id.btnSubmit).performClick();
		// Submitting finishes the album, with the picked photos as its result.
		assertTrue(album.isFinishing());
		shadowOf(form).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		settle(200);
	}



	/** A post published by another client straight to the backend, in the stored location's region. */
	private String publish(String token, int type, String petType, String title, int pictures) throws Exception {
		// Region codes and names come from the location stored in preferences, so a location must
		// already be stored when this is called.
		LocationInfoBean loc = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
		// The field is named tiltle, the same key detail() later reads back from the backend.
		String[][] fields = { { "token", token }, { "type", "" + type }, { "pettype", petType }, { "province", loc.provinceCode },
				{ "city", loc.cityCode }, { "area", loc.areaCode }, { "region", loc.city + " " + loc.area }, { "tiltle", title },
				{ "contact", "王先生" }, { "phone", "13912345678" }, { "remark", "白色短毛，戴红色项圈" }, { "address", "南门外" } };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] f : fields)
			body.write(("--BB\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
		for (int i = 0; i < pictures; i++) {
			// Pictures go as repeated pic[] parts named p0.jpg, p1.jpg and so on; with pictures at
			// 0 none are sent.
			body.write(("--BB\r\nContent-Disposition: form-data; name=\"pic[]\"; filename=\"p" + i + ".jpg\"\r\n\r\n").getBytes("UTF-8"));
			body.write(jpeg());
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter ends the multipart body.
		body.write("--BB--\r\n".getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.URL_SOS_RELEASE).openConnection();
		// setDoOutput switches the connection from GET to POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
		c.getOutputStream().write(body.toByteArray());
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole reply a single token, which is parsed to get
			// data.sid.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getString("sid");
		}
	}

	/** The post as the backend serves it. */
	private JSONObject detail(String sid) throws Exception {
		// The sid goes form-encoded, and only the data object is returned.
		return post("/api/sos_pet_detail", "sid=" + sid).getJSONObject("data");
	}

	/** Sends the form, and leaves it before the reply. */
	private static void sendAndLeave(Activity form) {
		// The click queues the send first, so the back press leaves the form while the reply is
		// still held.
		holdingBackgroundTasks(() -> {
			form.findViewById(R.id.txtRelease).performClick();
			form.onBackPressed();
		});
	}

	private static boolean showsReleaseNotice() {
		// Searches every dialog shown so far, not only the latest; a dismissed one does not count.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("发布成功")) return true;
		return false;
	}
}
