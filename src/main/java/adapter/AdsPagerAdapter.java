/*
 * Feeds ad images to a ViewPager, one NetworkImageView per page, each loaded through the shared
 * Volley image loader. With two or more ads the page count is Integer.MAX_VALUE, and every
 * position wraps onto the list by modulo, so the pager can keep scrolling forward.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.bkquestionbank_secondfire.R;
import com.prisavan.bean.ADMData;
import com.prisavan.utils.VolleyHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播的适配器：多于一个广告时无限循环
 */
public class AdsPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> data = new ArrayList<>();

    public void setData(List<ADMData.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with 3 ads the count is Integer.MAX_VALUE and position 7 shows ad 7 % 3 = 1.
        // With 1 ad the count is 1, and with none it is 0, so no page is ever instantiated.
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView image = new NetworkImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setDefaultImageResId(R.color.normal);
        image.setImageUrl(data.get(position % data.size()).getImgUrl(), VolleyHttpUtil.imageLoader());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
