/*
 * Lists the backend's products, lets the user pick one and a pay method, has the backend create
 * the order, and passes the order's pay fields to WeChat. The products list and the
 * selectedProduct index are shared: loadProducts fills the list, ProductAdapter draws it and moves
 * the selection, and createOrder reads the selected entry. The pay button stays off until a
 * non-empty list has loaded, so createOrder never indexes an empty list. The pay result does not
 * come back from a call. It arrives as a WXPayResponseEvent, so the activity registers on EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.example.lingo.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lingo.BaseActivity;
import com.example.lingo.R;
import com.example.lingo.databinding.ActivityChargeBinding;
import com.example.lingo.databinding.ChargeListProductBinding;
import com.example.lingo.user.User;
import com.example.lingo.wxapi.WXPayResponseEvent;
import com.example.lingo.wxapi.WechatUtil;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCQuery;
import com.tapsdk.lc.LCCloud;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP purchase: lists the "Product" objects (title, price, days), lets the user pick one and a pay
 * method, creates the order through the "createOrder" cloud function and pays it with WeChat.
 */
public class Charge extends BaseActivity {
    /**
     * Values sent to the createOrder function under "payMethod"; selectPayMethod compares against
     * these two constants to choose which check icon is lit.
     */
    private static final String PAY_WX = "wxpay";
    private static final String PAY_ALI = "alipay";

    private ActivityChargeBinding binding;
    /**
     * Filled only by loadProducts, which replaces its whole content; the adapter and createOrder
     * both read from it.
     */
    private final List<LCObject> products = new ArrayList<>();
    private final ProductAdapter adapter = new ProductAdapter();
    /**
     * Index into products. It is reset to 0 on every reload, so the first and cheapest product
     * starts selected, and a row tap changes it.
     */
    private int selectedProduct = 0;
    private String payMethod = PAY_WX;

    public static void showCharge(Activity activity) {
        activity.startActivity(new Intent(activity, Charge.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChargeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without this registration onMessageEvent never runs, and a finished payment would
        // neither refresh the user nor close the screen.
        EventBus.getDefault().register(this);

        binding.toolbarAboutUsBack.setOnClickListener(v -> finish());
        binding.chargeProductList.setLayoutManager(new LinearLayoutManager(this));
        binding.chargeProductList.setAdapter(adapter);
        binding.chargeWxpay.setOnClickListener(v -> selectPayMethod(PAY_WX));
        binding.chargeAlipay.setOnClickListener(v -> selectPayMethod(PAY_ALI));
        // Sets the initial choice through the same method as the taps, so payMethod and both icons
        // start out consistent.
        selectPayMethod(PAY_WX);
        // Enabled once the products are there.
        binding.chargeBtn.setEnabled(false);
        binding.chargeBtn.setOnClickListener(v -> createOrder());
        // Asynchronous; the button enabled state set just above holds until the query answers.
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the choice and redraws both icons, so for either constant exactly one icon shows as
     * selected.
     */
    private void selectPayMethod(String method) {
        payMethod = method;
        binding.chargeWxpaySelect.setImageResource(PAY_WX.equals(method) ? R.drawable.ic_selected : R.drawable.ic_unselected);
        binding.chargeAlipaySelect.setImageResource(PAY_ALI.equals(method) ? R.drawable.ic_selected : R.drawable.ic_unselected);
    }

    private void loadProducts() {
        LCQuery<LCObject> query = LCQuery.getQuery("Product");
        // Ascending price puts the cheapest product at index 0, which is the default selection.
        query.orderByAscending("price");
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            public void onSubscribe(Disposable disposable) {}
            public void onNext(List<LCObject> lcObjects) {
                products.clear();
                products.addAll(lcObjects);
                // Resets the selection so an index left over from an earlier, longer list cannot
                // point past the end.
                selectedProduct = 0;
                adapter.notifyDataSetChanged();
                // An empty result leaves the button off, because createOrder would fail on
                // products.get(0).
                binding.chargeBtn.setEnabled(!products.isEmpty());
            }
            public void onError(Throwable throwable) {
                // The button stays disabled after a failed load, so no order can be made from an
                // empty or stale list.
                Toast.makeText(Charge.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
            }
            public void onComplete() {}
        });
    }

    private void createOrder() {
        Map<String, Object> params = new HashMap<>();
        // The product is identified to the backend only by its object id. Price and days are not
        // sent from the client.
        params.put("productId", products.get(selectedProduct).getObjectId());
        params.put("payMethod", payMethod);
        // Off while the order is made, so one tap makes one order.
        binding.chargeBtn.setEnabled(false);
        LCCloud.<Map<String, Object>>callFunctionInBackground("createOrder", params).subscribe(new Observer<Map<String, Object>>() {
            public void onSubscribe(Disposable disposable) {}
            public void onNext(Map<String, Object> order) {
                // Turned back on as soon as the order exists, so the user can try again if WeChat
                // does not open or the payment is abandoned.
                binding.chargeBtn.setEnabled(true);
                payWithWechat(order);
            }
            public void onError(Throwable throwable) {
                binding.chargeBtn.setEnabled(true);
                // The backend's error message is put into the mine_order_failed text and the
                // button is re-enabled for a retry.
                Toast.makeText(Charge.this, getString(R.string.mine_order_failed, throwable.getMessage()), Toast.LENGTH_LONG).show();
            }
            public void onComplete() {}
        });
    }

    /**
     * Hands the order's WeChat pay parameters to WeChat; its result comes back through
     * WXPayEntryActivity as a WXPayResponseEvent carrying the order id.
     */
    private void payWithWechat(Map<String, Object> order) {
        PayReq req = new PayReq();
        // Each field is read from the order map by its key. String.valueOf turns a missing key
        // into the text "null" rather than throwing.
        req.appId = String.valueOf(order.get("appid"));
        req.partnerId = String.valueOf(order.get("partnerid"));
        req.prepayId = String.valueOf(order.get("prepayid"));
        req.packageValue = String.valueOf(order.get("package"));
        req.nonceStr = String.valueOf(order.get("noncestr"));
        req.timeStamp = String.valueOf(order.get("timestamp"));
        req.sign = String.valueOf(order.get("sign"));
        // The order id travels in extData so the response can be tied back to this order.
        req.extData = String.valueOf(order.get("orderId"));
        // sendReq returns false when WeChat cannot take the request; no payment starts and only a
        // message is shown.
        if (!WechatUtil.iwxapi.sendReq(req)) {
            Toast.makeText(this, getString(R.string.mine_wx_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXPayResponseEvent event) {
        // The reason is shown for success and failure alike. Only a successful result refreshes
        // the account and closes the screen.
        Toast.makeText(this, event.reason, Toast.LENGTH_LONG).show();
        if (event.result) {
            // The VIP end date comes from the backend, which knows whether the order was paid.
            User.getInstance().fetchUserInfo();
            finish();
        }
    }

    /**
     * Draws one row per entry in products and highlights the row at selectedProduct.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ChargeListProductBinding row;

            Holder(ChargeListProductBinding row) {
                super(row.getRoot());
                this.row = row;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Holder holder = new Holder(ChargeListProductBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            holder.itemView.setOnClickListener(v -> {
                // Takes the holder's current position at tap time, not at creation, because
                // holders are reused for other rows. It then rebinds every row so the highlight
                // moves.
                selectedProduct = holder.getBindingAdapterPosition();
                notifyDataSetChanged();
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            LCObject product = products.get(position);
            double price = product.getDouble("price");
            holder.row.chargeProductTitle.setText(product.getString("title"));
            holder.row.chargeProductPrice.setText(getString(R.string.mine_price, price));
            // Per-day price is price divided by days in double arithmetic: 30.0 over 30 days gives
            // 1.0. A days value of 0 yields an infinite value rather than an exception.
            holder.row.chargeProductDayPrice.setText(getString(R.string.mine_day_price, price / product.getInt("days")));
            // Both branches set a background because recycled rows would otherwise keep the
            // highlight from the row they showed before.
            if (position == selectedProduct) {
                holder.itemView.setBackgroundColor(getColor(R.color.mine_charge_selected));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_input_bg);
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
