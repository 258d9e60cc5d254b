/*
 * Shows a dialog holding a pager of ads backed by AdsPagerAdapter, plus a close button. Tapping an
 * ad records the click through MainActivity.addAdRecord, dismisses the dialog, then jumps to a
 * JumpParam built from the banner that BannerMapper makes of the ad.
 */
package ay;

import android.app.Dialog;
import android.content.Context;

import com.bkquestionbank_secondfire.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpUtils;
import com.prisavan.view.RootAdsViewPager;

import java.util.List;

import adapter.AdsPagerAdapter;
import mapper.BannerMapper;

/**
 * 页面广告弹框
 */
public class AdDialog extends Dialog {
    public AdDialog(Context context, List<ADMData.ListBean> ads) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        RootAdsViewPager pager = findViewById(R.id.ad_pager);
        AdsPagerAdapter adapter = new AdsPagerAdapter();
        pager.setAdapter(adapter);
        adapter.setData(ads);
        // 点击广告：记录并跳转
        pager.setOnRootAdsPagerItemClickListener(position -> {
            // The pager position can exceed the list size when ads loop, so it is wrapped: with 2
            // ads, position 5 is ad 1.
            ADMData.ListBean ad = ads.get(position % ads.size());
            MainActivity.addAdRecord(ad.getId(), "2", "", context, "AdDialog");
            dismiss();
            JumpUtils.getInstance().jump(context, new JumpParam(BannerMapper.toBanner(ad)));
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
