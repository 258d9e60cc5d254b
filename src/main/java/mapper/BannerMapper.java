/*
 * Copies an ad list entry's pageId and url into a ViewPagerBanner; other fields are not carried
 * over.
 */
package mapper;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/**
 * 广告数据转换为轮播广告
 */
public class BannerMapper {
    public static ViewPagerBanner toBanner(ADMData.ListBean bean) {
        return new ViewPagerBanner(bean.getPageId(), bean.getUrl());
    }
}
