/*
 * Checks the app's shared tools end to end against the test backend: sharing, picking and cropping
 * photos from device storage, the full-screen photo viewer, and phoning the service line or a
 * shop. Each test drives real screens through the Harness helpers. It taps views and then polls
 * with waitFor until the screen, a dialog or the latest toast shows the expected text, because
 * loading runs in the background. Tests that need a signed-in user call signIn before the action
 * that would otherwise send them to the login screen.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorrira.client.activity.BusinessDetailsActivity;
import com.dorrira.client.activity.GestureImageViewActivity;
import com.dorrira.client.activity.GoodsDetailsActivity;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.NewAlbumActivity;
import com.dorrira.client.activity.SettingActivity;
import com.tincent.ImageLibray.CropImageActivity;
import com.tincent.android.util.TXShareFileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared tools: share, photos, photo viewer, phoning. */
public class SharedToolsJobsTest extends Harness {
	/**
	 * Clears the first-start flag before start(), then waits for home-screen text so callers can
	 * use the tabs at once.
	 */
	private Activity home() throws Exception {
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		Activity home = start();
		waitFor(() -> texts(home).contains("推荐商家"));
		return home;
	}

	private static Activity goods(String id) {
		return launch(GoodsDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", id));
	}

	/**
	 * Collects the text of a dialog from its window's decor view, because a dialog's views are not
	 * under any activity's content.
	 */
	private static String shown(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	@Test
	public void shareFromGoodsAndSettingsReportsItCannotBeDone() throws Exception {
		// The share tap is made twice: once signed out, which only starts the login screen, and
		// once signed in, which opens the share dialog.
		Activity g = goods("1");
		waitFor(() -> texts(g).contains("皇家小型犬成犬粮"));
		g.findViewById(R.id.txtShare).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

		signIn("13800000021");
		g.findViewById(R.id.txtShare).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.txtShareWx).performClick();
		// Choosing a share target must close the dialog before its failure is reported by toast.
		assertFalse(share.isShowing());
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

		// Clears the toast from the goods-page share, so the wait below can only pass on a toast
		// raised by the settings share.
		ShadowToast.reset();
		Activity settings = launch(SettingActivity.class);
		// Gives the settings screen time to finish loading before its share row is tapped.
		settle(1000);
		settings.findViewById(R.id.llShare).performClick();
		Dialog topic = ShadowDialog.getLatestDialog();
		topic.findViewById(R.id.txtShareSina).performClick();
		assertFalse(topic.isShowing());
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}


	private static NewAlbumActivity album(Intent extras) {
		return launch(NewAlbumActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), NewAlbumActivity.class));
	}

	private static void tap(GridView grid, int i) {
		grid.getChildAt(i).findViewById(R.id.id_item_image).performClick();
	}

	@Test
	public void albumShowsFoldersKeepsLimitAndCrops() throws Exception {
		// With external storage reported as removed, the album screen only shows a toast and never
		// scans for photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		album(new Intent());
		assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());

		// Three photos in two folders: two under Camera and one under Screenshots, which the
		// folder list and grid counts below rely on.
		File[] photos = devicePhotos("DCIM/Camera/a.jpg", "DCIM/Camera/b.png", "Pictures/Screenshots/c.jpg");
		// left before the scan ends: no folder list shows
		holdingBackgroundTasks(() -> album(new Intent()).findViewById(R.id.btnBack).performClick());
		settle(300);
		// Leaving before the scan ends must not pop up the folder list afterwards.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// a form with 8 photos attached may add one more
		NewAlbumActivity multi = album(new Intent().putExtra("is_crop", false).putExtra("size", 8));
		GridView grid = (GridView) multi.findViewById(R.id.myGrid);
		// Two grid cells means the Camera folder, with its two photos, is the one shown first.
		waitFor(() -> grid.getChildCount() == 2);
		assertTrue(texts(multi).contains("相册"));
		PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String listed = texts(folders.getContentView());
		assertTrue(listed, listed.contains("Camera") && listed.contains("Screenshots"));
		folders.dismiss();
		multi.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		// The size extra of 8 plus one pick reaches the limit of 9: the first tap is taken, the
		// second is refused with the limit toast, and exactly one path stays selected.
		tap(grid, 0);
		tap(grid, 1);
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(1, NewAlbumActivity.mSelectedImage.size());

		// the other folder
		multi.findViewById(R.id.relaTitle).performClick();
		((ListView) folders.getContentView().findViewById(R.id.id_list_dir)).performItemClick(null, 1, 0);
		waitFor(() -> grid.getChildCount() == 1);
		assertTrue(texts(multi).contains("Screenshots"));
		tap(grid, 0);
		tap(grid, 0);
		multi.findViewById(R.id.btnSubmit).performClick();
		assertTrue(multi.isFinishing());
		// Submitting finishes the screen and hands back the first selected path in the result's
		// path extra.
		assertEquals(NewAlbumActivity.mSelectedImage.get(0), shadowOf(multi).getResultIntent().getStringExtra("path"));

		// one photo, cut to a square
		NewAlbumActivity single = album(new Intent().putExtra("phone_num", "1").putExtra("is_crop", true).putExtra("size", 0));
		GridView one = (GridView) single.findViewById(R.id.myGrid);
		// In single-photo crop mode the same Camera folder is shown, and cell 1 maps to b.png, as
		// the crop request's path proves.
		waitFor(() -> one.getChildCount() == 2);
		tap(one, 1);
		single.findViewById(R.id.btnSubmit).performClick();
		Intent cropRequest = shadowOf(single).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), cropRequest.getComponent().getClassName());
		assertEquals(photos[1].getAbsolutePath(), cropRequest.getStringExtra("path"));
		// The crop screen is started by hand from the captured intent, since the test has to run
		// it and then feed its result back.
		Activity crop = launch(CropImageActivity.class, cropRequest);
		for (View v : crop.getWindow().getDecorView().getTouchables())
			if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
		assertTrue(crop.isFinishing());
		// Delivers the crop result to the album screen, which then finishes with the cut image's
		// path; the file must not be empty.
		shadowOf(single).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertTrue(single.isFinishing());
		String cut = shadowOf(single).getResultIntent().getStringExtra("path");
		assertTrue(cut, new File(cut).length() > 0);
	}

	@Test
	public void goodsPhotosOpenFullScreenWithTheirIndex() throws Exception {
		Activity g = goods("1");
		ViewPager banner = (ViewPager) g.findViewById(R.id.pager);
		// Waits until the banner's adapter holds both photos and has at least one page view
		// attached, because the page cannot be clicked before then.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2 && banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Activity viewer = follow();
		assertTrue(viewer instanceof GestureImageViewActivity);
		TextView index = (TextView) viewer.findViewById(R.id.txtIndex);
		// The viewer's index label counts from one: item 0 of 2 shows 1/2, and moving to item 1
		// shows 2/2.
		assertEquals("1/2", index.getText().toString());
		((ViewPager) viewer.findViewById(R.id.imageViewPager)).setCurrentItem(1);
		assertEquals("2/2", index.getText().toString());
		viewer.findViewById(R.id.btnBack).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void callingServiceOrShopDialsItsNumber() throws Exception {
		Activity home = home();
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
		waitFor(() -> texts(home).contains("联系客服：029-88886666"));
		home.findViewById(R.id.btnLink).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(shown(ask), shown(ask).contains("确定拨打\n029-88886666") && shown(ask).contains("呼叫"));
		// Declining the prompt must start nothing; only the yes button sends the call intent.
		ask.findViewById(R.id.btn_no).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.btnLink).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// The dial intent is ACTION_CALL with a tel: URI built from the number shown in the
		// prompt.
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:029-88886666", call.getDataString());

		// The shop page uses its own phone icon and prompt; business 2 carries a different number
		// from the service line.
		Activity shop = launch(BusinessDetailsActivity.class,
				new Intent(home, BusinessDetailsActivity.class).putExtra("businessId", "2"));
		waitFor(() -> texts(shop).contains("安心宠物医院"));
		shop.findViewById(R.id.imgPhone).performClick();
		Dialog shopAsk = ShadowDialog.getLatestDialog();
		assertTrue(shown(shopAsk), shown(shopAsk).contains("确定拨打\n029-85550202"));
		shopAsk.findViewById(R.id.btn_yes).performClick();
		assertEquals("tel:029-85550202", shadowOf(shop).getNextStartedActivity().getDataString());
	}
}
