/*
 * Keeps a horizontally scrolling row of pages settled on one page. Pages become cells in a single
 * row of an inner Table, and vertical scrolling is off. act() watches for the frame on which
 * panning, dragging and flinging all stop. scrollToPage() then picks the page whose centre lies
 * nearest the view's centre and scrolls so that page is centred.
 */
package com.mirinex.mygdxgame.custom;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A horizontal scroll pane whose pages sit side by side. When a drag or fling ends it settles on
 * the page nearest to the view.
 */
public class PagedScrollPane extends ScrollPane {
	Table content;
	boolean wasMoving;

	public PagedScrollPane() {
		super(null);
		content = new Table();
		setActor(content);
		setScrollingDisabled(false, true);
	}

	public void addPage(Actor page) {
		content.add(page).expandY().fillY();
	}

	public void setPageSpacing(float pageSpacing) {
		content.defaults().space(pageSpacing);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		boolean moving = isPanning() || isDragging() || isFlinging();
		if (wasMoving && !moving) {
			scrollToPage();
		}
		wasMoving = moving;
	}

	void scrollToPage() {
		float scrollX = getScrollX();
		float centre = scrollX + getWidth() / 2;
		Actor nearest = null;
		for (Actor page : content.getChildren()) {
			if (nearest == null || Math.abs(page.getX() + page.getWidth() / 2 - centre)
					< Math.abs(nearest.getX() + nearest.getWidth() / 2 - centre)) {
				nearest = page;
			}
		}
		if (nearest != null) {
			// Centres the chosen page: page x 500, width 200 and view width 400 give 500 - 100 =
			// 400, which is then clamped to 0..getMaxX() so the first and last pages stay in
			// range.
			setScrollX(MathUtils.clamp(nearest.getX() - (getWidth() - nearest.getWidth()) / 2, 0, getMaxX()));
		}
	}
}
