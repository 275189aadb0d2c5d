/*
 * Shows a product's spec options as tappable chips, lets the user pick a quantity, and hands the
 * chosen combination to a callback when confirmed. setPrdDetailData must run after onCreate,
 * because it fills the containers that initView looks up. It splits each spec list into horizontal
 * rows by measured text width, then calls refreshUI. Tapping a chip stores its index, recolors
 * every chip, and calls refreshUI again. refreshUI looks up stock, price and image for the
 * selected pair, resets the quantity, and enables or disables the confirm button. Confirming
 * dismisses the dialog and passes the selection to the listener from setAlertDialogListener.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.utils.AndroidUtil;

import java.text.DecimalFormat;

/**
 * 加入购物车的组件
 */
public class AddToShoppingCarDialog extends Dialog {
	// 当前选中的属性
	private int currentRuleIndex = 0;
	/**
	 * Index into data.rule1 of the selected second-row chip. Like currentRuleIndex, it is kept
	 * across setPrdDetailData calls, so chips are first highlighted at the previously stored
	 * index.
	 */
	private int currentRule1Index = 0;
	/**
	 * The cast fails with ClassCastException unless the dialog is created from a BaseActivity.
	 */
	private BaseActivity context;
	// 第一行属性容器，第二行属性容器
	private LinearLayout linePropertyOne, linePropertyTwo;
	private ImageView imgPrd;
	// 商品数量，库存，价格
	private TextView txtNum, txtPrice, txtStock;
	/**
	 * num is the quantity to add; it starts at 1 and never goes below 1.
	 */
	private int screenWidth, num = 1;
	/**
	 * Kept as text: refreshUI resets both to "0" and refills them, and the buttons parse them when
	 * clicked.
	 */
	private String stock = "0", price = "0";
	private boolean isAvailable = false; // 库存是都充足
	/**
	 * Counts the row containers added to linePropertyOne; the chip click handler walks exactly
	 * this many children when recoloring.
	 */
	private int lineNumOne = 0; // linePropertyOne的个数
	private int lineNumTwo = 0;// linePropertyTwo的个数
	private GoodsDetailsBean productDetailsBean;
	private DisplayImageOptions options;
	private String imgUrl;
	/**
	 * Invoked without a null check on confirm, so setAlertDialogListener must be called before the
	 * user can confirm.
	 */
	private DialogInterface mDialogInterface;

	public AddToShoppingCarDialog(Context context, int theme) {
		super(context, theme);
		this.context = (BaseActivity) context;
		// Shows the same placeholder while loading, for an empty URL and on failure, and caches
		// images in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_picture_default)
				.showImageForEmptyUri(R.drawable.business_picture_default)
				.showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_to_shoppingcar);
		initView();
	}

	/**
	 * Runs from onCreate, so the views it finds are null before the dialog is created.
	 */
	private void initView() {
		screenWidth = TXSysInfoUtils.getScreenWidth(context);
		linePropertyOne = (LinearLayout) findViewById(R.id.linePropertyOne);
		linePropertyTwo = (LinearLayout) findViewById(R.id.linePropertyTwo);

		txtNum = (TextView) findViewById(R.id.txtNum);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtStock = (TextView) findViewById(R.id.txtStock);
		imgPrd = (ImageView) findViewById(R.id.imgPrd);

		findViewById(R.id.btnMinusNum).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The quantity is read back from the label, so the label, not the field,
						// is what each press starts from.
						num = Integer.parseInt(txtNum.getText().toString());
						if (num > 1) {
							num = num - 1;
						}
						txtNum.setText(String.valueOf(num));

						double priceDouble = Double.parseDouble(price);
						txtPrice.setText("￥"
								+ new DecimalFormat("0.00").format(priceDouble));
					}
				});

		findViewById(R.id.btnAddNum).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				num = Integer.parseInt(txtNum.getText().toString());
				// Raises the quantity only while stock is above it; with stock "3" presses go
				// 1→2→3 and the next press shows the toast. parseInt throws if stock is not an
				// integer.
				if (Integer.parseInt(stock) > num) {
					num = num + 1;
					txtNum.setText(String.valueOf(num));

					double priceDouble = Double.parseDouble(price);
					txtPrice.setText("￥"
							+ new DecimalFormat("0.00").format(priceDouble));
				} else {
					TXToastUtil.getInstatnce().showMessage("库存不足");
				}
			}
		});
		findViewById(R.id.imgBtnClose).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AddToShoppingCarDialog.this.dismiss();
					}
				});
		// This listener is replaced by the one refreshUI installs, which setPrdDetailData triggers
		// at its end.
		findViewById(R.id.txtConfirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stock.equals("0")) {
					isAvailable = false;
					TXToastUtil.getInstatnce().showMessage("很抱歉，你选择的商品暂时没库存了！");
				} else {
					isAvailable = true;
				}
				if (isAvailable) {

					// Dismisses first, then reports the selection.
					AddToShoppingCarDialog.this.dismiss();
					String rule = "";
					String rule1 = "";
					// Without a spec list the empty string is passed for that spec.
					if (productDetailsBean.data.rule != null
							&& productDetailsBean.data.rule.size() > 0)
						rule = productDetailsBean.data.rule
								.get(currentRuleIndex);
					if (productDetailsBean.data.rule1 != null
							&& productDetailsBean.data.rule1.size() > 0)
						rule1 = productDetailsBean.data.rule1
								.get(currentRule1Index);
					mDialogInterface.OnAddShoppingCarClickListener(rule, rule1,
							num, Double.parseDouble(price), imgUrl);
				}
			}
		});
	}

	/**
	 * Rebuilds both chip areas from the given product. Views are appended without clearing
	 * lineNumOne and lineNumTwo, which keep counting from earlier calls.
	 */
	public void setPrdDetailData(GoodsDetailsBean result) {
		this.productDetailsBean = result;
		linePropertyOne.removeAllViews();
		linePropertyTwo.removeAllViews();
		// Chips are built only when open_rule is 1; otherwise the containers stay empty and
		// refreshUI uses the product-level stock and price.
		if (result.data.open_rule == 1) {
			// 开启规格
			if (result.data.rule != null && result.data.rule.size() > 0) {
				linePropertyOne.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.height = AndroidUtil.dip2px(getContext(), 24);
				layoutParams.setMargins(0, 0,
						AndroidUtil.dip2px(getContext(), 10), 0);

				// 当前屏幕上剩余的空间
				int currentSpaceOne = screenWidth
						- AndroidUtil.dip2px(getContext(), 30);

				LinearLayout linearLayoutHor = null;
				LinearLayout.LayoutParams lineHorParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lineHorParams.setMargins(0,
						AndroidUtil.dip2px(getContext(), 10), 0, 0);
				for (int i = 0; i < result.data.rule.size(); i++) {
					if (linearLayoutHor == null) {
						linearLayoutHor = new LinearLayout(getContext());
						linearLayoutHor.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutHor.setLayoutParams(lineHorParams);
					}

					TextView txtProperty = new TextView(getContext());
					txtProperty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					txtProperty.setText(result.data.rule.get(i));
					txtProperty.setLayoutParams(layoutParams);
					txtProperty.setPadding(
							AndroidUtil.dip2px(getContext(), 5), 0,
							AndroidUtil.dip2px(getContext(), 5), 0);
					txtProperty.setGravity(Gravity.CENTER);
					txtProperty.setSingleLine();
					txtProperty.setTextSize(11);
					// The tag holds the chip's index in the whole list, not its position in its
					// row, and the click handler reads it back.
					txtProperty.setTag(i);

					if (currentRuleIndex == i) {
						txtProperty
								.setBackgroundResource(R.drawable.btn_pink_selector);
						txtProperty.setTextColor(context.getResources()
								.getColor(R.color.white));
					} else {
						txtProperty
								.setBackgroundResource(R.drawable.bg_shop_gray);
						txtProperty.setTextColor(context.getResources()
								.getColor(R.color.gray));
					}

					txtProperty.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rows can hold different numbers of chips, so the selected index is
							// located by walking rows in order.
							currentRuleIndex = (Integer) v.getTag();
							int positionOne = 0;
							for (int k = 0; k < lineNumOne; k++) {
								View view = linePropertyOne.getChildAt(k);
								if (view instanceof LinearLayout) {
									LinearLayout linearLayout = (LinearLayout) view;
									// j counts from 1, so positionOne + j is the global index plus
									// one. Example: rows of 3 and 2 chips, tap index 3: row one
									// checks 1..3 against 4, then positionOne is 3, and in row two
									// j=1 gives 4, a match.
									for (int j = 1; j < linearLayout
											.getChildCount() + 1; j++) {
										TextView txtProperty = (TextView) linearLayout
												.getChildAt(j - 1);
										if (currentRuleIndex + 1 == positionOne
												+ j) {
											txtProperty
													.setBackgroundResource(R.drawable.btn_pink_selector);
											txtProperty
													.setTextColor(context
															.getResources()
															.getColor(
																	R.color.white));
										} else {
											txtProperty
													.setBackgroundResource(R.drawable.bg_shop_gray);
											txtProperty
													.setTextColor(context
															.getResources()
															.getColor(
																	R.color.gray));
										}
									}
									positionOne += linearLayout
											.getChildCount();
								}
							}
							// Re-reads price, stock and image for the new combination and resets
							// the quantity to 1.
							refreshUI();
						}
					});
					Paint paint = new Paint();
					paint.setTextSize(txtProperty.getTextSize());
					// Chip width is the measured text plus two dip2px(10) allowances for padding
					// and margin.
					float width = paint.measureText(txtProperty.getText()
							.toString())
							+ AndroidUtil.dip2px(getContext(), 10)
							+ AndroidUtil.dip2px(getContext(), 10);
					// Example: with 400 left and chips of 150, the first two fit (400→250→100) and
					// the third starts a new row.
					if (currentSpaceOne > width) {
						linearLayoutHor.addView(txtProperty);
						currentSpaceOne = (int) (currentSpaceOne - width);
					} else {
						// 如果当前剩余空间无法放下一个TextView ，则添加一个新癿容器存放
						lineNumOne++;
						linePropertyOne.addView(linearLayoutHor);
						currentSpaceOne = screenWidth
								- AndroidUtil.dip2px(getContext(), 30);
						linearLayoutHor = new LinearLayout(getContext());
						linearLayoutHor.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutHor.setLayoutParams(lineHorParams);
						linearLayoutHor.addView(txtProperty);
						currentSpaceOne = (int) (currentSpaceOne - width)
								- AndroidUtil.dip2px(getContext(), 15);
					}
				}

				// Appends the last, partly filled row; without this the final chips would never be
				// shown.
				if (linearLayoutHor != null) {
					lineNumOne++;
					linePropertyOne.addView(linearLayoutHor);
					currentSpaceOne = screenWidth
							- AndroidUtil.dip2px(getContext(), 30);
				}
			}
			if (result.data.rule1 != null && result.data.rule1.size() > 0) {
				linePropertyTwo.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.height = AndroidUtil.dip2px(getContext(), 24);
				layoutParams.setMargins(0, 0,
						AndroidUtil.dip2px(getContext(), 15), 0);

				// 当前屏幕上剩余的空间
				int currentSpaceTwo = screenWidth
						- AndroidUtil.dip2px(getContext(), 30);

				LinearLayout linearLayoutHor = null;
				LinearLayout.LayoutParams lineHorParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lineHorParams.setMargins(0,
						AndroidUtil.dip2px(getContext(), 10), 0, 0);
				for (int i = 0; i < result.data.rule1.size(); i++) {
					if (linearLayoutHor == null) {
						linearLayoutHor = new LinearLayout(getContext());
						linearLayoutHor.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutHor.setLayoutParams(lineHorParams);
					}

					final TextView txtProperty = new TextView(getContext());
					txtProperty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					txtProperty.setText(result.data.rule1.get(i));
					txtProperty.setLayoutParams(layoutParams);
					txtProperty.setPadding(
							AndroidUtil.dip2px(getContext(), 5), 0,
							AndroidUtil.dip2px(getContext(), 5), 0);
					txtProperty.setGravity(Gravity.CENTER);
					txtProperty.setSingleLine();
					txtProperty.setTag(i);
					txtProperty.setTextSize(11);
					if (currentRule1Index == i) {
						txtProperty
								.setBackgroundResource(R.drawable.btn_pink_selector);
						txtProperty.setTextColor(context.getResources()
								.getColor(R.color.white));
					} else {
						txtProperty
								.setBackgroundResource(R.drawable.bg_shop_gray);
						txtProperty.setTextColor(context.getResources()
								.getColor(R.color.gray));
					}

					Paint paint = new Paint();
					paint.setTextSize(txtProperty.getTextSize());
					// Only one dip2px(10) is added here, but both branches subtract another
					// dip2px(15) for each chip placed.
					float width = paint.measureText(txtProperty.getText()
							.toString()) + AndroidUtil.dip2px(getContext(), 10);
					if (currentSpaceTwo > width) {
						linearLayoutHor.addView(txtProperty);
						currentSpaceTwo = (int) (currentSpaceTwo - width)
								- AndroidUtil.dip2px(getContext(), 15);
					} else {
						// 如果当前剩余空间无法放下一个TextView ，则添加一个新癿容器存放
						lineNumTwo++;
						linePropertyTwo.addView(linearLayoutHor);
						currentSpaceTwo = screenWidth
								- AndroidUtil.dip2px(getContext(), 30);
						linearLayoutHor = new LinearLayout(getContext());
						linearLayoutHor.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutHor.setLayoutParams(lineHorParams);
						linearLayoutHor.addView(txtProperty);
						currentSpaceTwo = (int) (currentSpaceTwo - width)
								- AndroidUtil.dip2px(getContext(), 15);
					}

					// Attached after placement, but it uses the same row walk as the first spec
					// list, over linePropertyTwo and lineNumTwo.
					txtProperty.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							currentRule1Index = (Integer) v.getTag();

							int positionTwo = 0;
							for (int k = 0; k < lineNumTwo; k++) {
								View view = linePropertyTwo.getChildAt(k);
								if (view instanceof LinearLayout) {
									LinearLayout linearLayout = (LinearLayout) view;
									for (int j = 1; j < linearLayout
											.getChildCount() + 1; j++) {
										TextView txtProperty = (TextView) linearLayout
												.getChildAt(j - 1);
										if (currentRule1Index + 1 == positionTwo
												+ j) {
											txtProperty
													.setBackgroundResource(R.drawable.btn_pink_selector);
											txtProperty
													.setTextColor(context
															.getResources()
															.getColor(
																	R.color.white));
										} else {
											txtProperty
													.setBackgroundResource(R.drawable.bg_shop_gray);
											txtProperty
													.setTextColor(context
															.getResources()
															.getColor(
																	R.color.gray));
										}
									}
									positionTwo += linearLayout
											.getChildCount();
								}
							}
							refreshUI();
						}
					});
				}
				if (linearLayoutHor != null) {
					lineNumTwo++;
					linePropertyTwo.addView(linearLayoutHor);
					currentSpaceTwo = screenWidth
							- AndroidUtil.dip2px(getContext(), 30);
				}
			}
		}
		// Runs even when specs are off, so price, stock and the confirm button always match the
		// current data.
		refreshUI();
	}

	/**
	 * Recomputes the displayed price and stock for the current selection and enables confirm only
	 * if stock is not "0".
	 */
	private void refreshUI() {
		// Resetting first means a pair with no matching goods_attr entry shows stock 0 and
		// disables confirm.
		imgUrl = "";
		price = "0";
		stock = "0";
		if (productDetailsBean.data.open_rule == 1) {
			getAvailableData();
			// The quantity resets only in spec mode; in the other branch it keeps its value.
			num = 1;
			txtNum.setText(String.valueOf(num));
			ImageLoader.getInstance().displayImage(imgUrl, imgPrd, options);
			txtPrice.setText("￥"
					+ new DecimalFormat("0.00").format(Double
							.parseDouble(price)));
			txtStock.setText("库存：" + stock);
		} else {
			// Without specs, stock comes from data.stock and price from min_price; the product
			// image is not loaded in this branch.
			stock = productDetailsBean.data.stock;
			price = String.valueOf(productDetailsBean.data.min_price);
			txtPrice.setText("￥"
					+ new DecimalFormat("0.00")
							.format(productDetailsBean.data.min_price));
			txtStock.setText("库存：" + stock);
		}

		// Only the exact text "0" counts as out of stock. Removing the listener makes taps do
		// nothing, and the disabled background signals this.
		if (stock.equals("0")) {
			findViewById(R.id.txtConfirm).setOnClickListener(null);
			findViewById(R.id.txtConfirm).setBackgroundResource(
					R.drawable.btn_disable_status_selector);
		} else {
			findViewById(R.id.txtConfirm).setBackgroundResource(
					R.drawable.btn_pink_selector);
			findViewById(R.id.txtConfirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (stock.equals("0")) {
								isAvailable = false;
								TXToastUtil.getInstatnce().showMessage("很抱歉，你选择的商品暂时没库存了！");
							} else {
								isAvailable = true;
							}
							if (isAvailable) {

								AddToShoppingCarDialog.this.dismiss();
								String rule = "";
								String rule1 = "";
								if (productDetailsBean.data.rule != null
										&& productDetailsBean.data.rule.size() > 0)
									rule = productDetailsBean.data.rule
											.get(currentRuleIndex);
								if (productDetailsBean.data.rule1 != null
										&& productDetailsBean.data.rule1.size() > 0)
									rule1 = productDetailsBean.data.rule1
											.get(currentRule1Index);
								mDialogInterface.OnAddShoppingCarClickListener(
										rule, rule1, num,
										Double.parseDouble(price), imgUrl);
							}
						}
					});
		}
	}

	/**
	 * Scans every goods_attr entry whose rule and rule1 equal the selected strings; if several
	 * match, the last one sets stock, price and image.
	 */
	private void getAvailableData() {
		String rule = "";
		String rule1 = "";
		if (productDetailsBean.data.rule != null
				&& productDetailsBean.data.rule.size() > 0)
			rule = productDetailsBean.data.rule.get(currentRuleIndex);
		if (productDetailsBean.data.rule1 != null
				&& productDetailsBean.data.rule1.size() > 0)
			rule1 = productDetailsBean.data.rule1.get(currentRule1Index);
		if (productDetailsBean.data.goods_attr != null) {
			for (int i = 0; i < productDetailsBean.data.goods_attr.size(); i++) {
				if (rule.equals(productDetailsBean.data.goods_attr.get(i).rule)
						&& rule1.equals(productDetailsBean.data.goods_attr
								.get(i).rule1)) {
					stock = productDetailsBean.data.goods_attr.get(i).stock;
					price = productDetailsBean.data.goods_attr.get(i).price;
					imgUrl = productDetailsBean.data.goods_attr.get(i).pic;
				}
			}
		}
	}

	/**
	 * 设置加入购物车的监听
	 * 
	 * @param dialogInterface 确认加入购物车时回调
	 */
	public void setAlertDialogListener(DialogInterface dialogInterface) {
		this.mDialogInterface = dialogInterface;
	}

	/**
	 * Receives the selected spec strings (empty when absent), the quantity, the parsed unit price
	 * and the image URL.
	 */
	public interface DialogInterface {
		void OnAddShoppingCarClickListener(String rule, String rule1, int num,
				double price, String imgUrl);
	}

}
