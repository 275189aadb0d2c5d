/*
 * Renders a chat message whose "msgtype" attribute holds a "track" object describing a product:
 * its image, title, price and recent sales, in a receive or send layout chosen by the message
 * direction. onSetUpView reads the track and fills the views. Unless the track is marked as sent,
 * it also shows a send button. Clicking that button builds a new text message that copies the
 * product fields, sets the sent flag and posts the message on the default EventBus. Any failure
 * while reading resets the row to a blank state.
 */
package com.dorrira.client.easysdk.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXShareFileUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowGood extends EaseChatRow {
	private ImageView imgUserhead;
	private ImageView imgGoods;
	private TextView txtGoodTitle;
	private TextView txtGoodPrice;
	private TextView txtGoodSales;
	private TextView txtSendGoodInfo;

	public EaseChatRowGood(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.costom_chat_row_good_receive_trick : R.layout.costom_chat_row_good_send_trick, this);
	}

	@Override
	protected void onFindViewById() {
		imgUserhead = (ImageView) findViewById(R.id.iv_userhead);
		imgGoods = (ImageView) findViewById(R.id.imgGoods);
		txtGoodTitle = (TextView) findViewById(R.id.txtGoodTitle);
		txtGoodPrice = (TextView) findViewById(R.id.txtGoodPrice);
		txtGoodSales = (TextView) findViewById(R.id.txtGoodSales);
		txtSendGoodInfo = (TextView) findViewById(R.id.txtSendGoodInfo);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onSetUpView() {
		try {
			JSONObject jsonobject = message.getJSONObjectAttribute("msgtype");
			if (jsonobject.has("track")) {
				final JSONObject track = jsonobject.getJSONObject("track");
				// The goodsid and goodType values are never shown, but reading them makes both
				// keys required: if either is missing, getString throws and the row falls into the
				// blank state in the catch.
				track.getString("goodsid");
				String goodTitle = track.getString("title");
				String goodPrice = track.getString("price");
				String goodSales = track.getString("sales");
				track.getString("goodType");
				String goodImg =  track.getString("img_url");

				ImageLoader.getInstance().displayImage(goodImg, imgGoods, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_picture_default_avatar)// 设置图片下载期间显示的图片
						.showImageForEmptyUri(R.drawable.me_picture_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.me_picture_default_avatar)// 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
						.displayer(new SimpleBitmapDisplayer())
						.build());// 构建完成
				
				
				imgUserhead.setVisibility(View.GONE);
				txtGoodTitle.setText(goodTitle);
				// The price is shown as received, with no formatting, so "12.50" becomes "￥12.50"
				// and "12" becomes "￥12".
				txtGoodPrice.setText("￥" + goodPrice);
				txtGoodSales.setText("最近售出：" + goodSales);
				
				// isSend stays false when the key is missing or null, so only an explicit true
				// hides the send button.
				boolean isSend=false;
				if(!track.isNull("isSend")){
					isSend = track.getBoolean("isSend");
				}
				if(isSend){
					txtSendGoodInfo.setVisibility(View.GONE);
				}else{
					txtSendGoodInfo.setVisibility(View.VISIBLE);
				}
				
				imgUserhead.setVisibility(View.GONE);
				// The listener is replaced on each setup and captures this track, so a click
				// always sends the product currently bound to the row.
				txtSendGoodInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
						textMsg.setFrom(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""));
						EMTextMessageBody txtBody = new EMTextMessageBody("商品详情");
						textMsg.addBody(txtBody);

						JSONObject petMsgType = new JSONObject();
						JSONObject petTrack = new JSONObject();
						// If a key is missing here, the exception is only logged and the message
						// is still posted; if the exception comes before track is stored, msgtype
						// goes out as an empty object.
						try {
							petTrack.put("goodsid", track.getString("goodsid"));
							petTrack.put("title", track.getString("title"));
							petTrack.put("goodType", track.getString("goodType"));
							petTrack.put("price", track.getString("price"));
							petTrack.put("img_url", track.getString("img_url"));
							petTrack.put("sales", track.getString("sales"));
							// Marking the copy as sent means a row built from the posted message
							// hides its own send button under the isSend check above.
							petTrack.put("isSend", true);
							petMsgType.put("track", petTrack);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						textMsg.setAttribute("msgtype", petMsgType);
						// This extra attribute uses the same string for key and value, so it works
						// only as a marker on the message.
						textMsg.setAttribute("productDetails", "productDetails");
						EventBus.getDefault().post(textMsg);
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Cancelling any pending load stops a late image from an earlier bind from landing on
			// top of the default picture.
			ImageLoader.getInstance().cancelDisplayTask(imgGoods);
			imgGoods.setImageResource(R.drawable.me_picture_default_avatar);
			txtGoodTitle.setText("");
			txtGoodPrice.setText("");
			txtGoodSales.setText("");
			// The button is hidden and its listener removed so a failed row cannot post a stale
			// product.
			txtSendGoodInfo.setVisibility(View.GONE);
			txtSendGoodInfo.setOnClickListener(null);
		}
	}


}
