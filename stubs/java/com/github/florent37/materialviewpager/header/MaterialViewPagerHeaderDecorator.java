/*
 * Stand-in for MaterialViewPager's header decorator, which no registry here serves. There is no
 * material header above the lists, so it leaves room for none.
 */
package com.github.florent37.materialviewpager.header;

import android.support.v7.widget.RecyclerView;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
}
