/*
 * Orders products with inapp types last and the rest by ascending getPeriodDays. For example, a
 * 30-day product comes before a 365-day one because 30 - 365 < 0.
 */
package com.bravidor.speedtestmaster.premium.product;

import com.bravidor.speedtestmaster.vo.ProductVO;

import java.util.Comparator;

public class ProductPeriodComparator implements Comparator<ProductVO> {
    @Override public int compare(ProductVO p1, ProductVO p2) {
        if ("inapp".equalsIgnoreCase(p1.getType())) {
            return 1;
        }
        if ("inapp".equalsIgnoreCase(p2.getType())) {
            return -1;
        }
        return p1.getPeriodDays() - p2.getPeriodDays();
    }
}
