/*
 * Walks the notice, policy and feedback screens, each a pull-to-refresh list loaded from the test
 * server whose rows open a detail screen. Feedback adds a form that checks its fields, saves, and
 * returns a result that makes the list reload with the new entry first.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pm.bios.app.util.CommonMethod;

import java.util.Arrays;

import org.junit.Test;

public class NoticeAndFeedbackTest extends AppTestBase {

	/**
	 * The pull-to-refresh view adds a header at position 0, so a row's click position is its index
	 * plus one: position 2 opens the second row.
	 */
	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.ptrlv)).getRefreshableView();
	}

	@Test
	public void noticesOfTheLast30DaysOpenTheirDetail() {
		BIOS_Message_Query notices = start(BIOS_Message_Query.class);
		// Expected dates are relative to today, such as 2 and 12 days back, so the rows stay
		// inside the 30-day window on any run.
		String today = CommonMethod.getCurDate();
		assertEquals(Arrays.asList("关于开展年度身份认证的通知|" + CommonMethod.getNextDay(today, -2),
				"认证服务点调整公告|" + CommonMethod.getNextDay(today, -12)), rows(list(notices)));

		list(notices).performItemClick(null, 2, 0);
		BIOS_Common_Detail detail = follow(notices, BIOS_Common_Detail.class);
		assertEquals("通知详情", text(detail, R.id.commonTitle));
		assertEquals("认证服务点调整公告", text(detail, R.id.txtTitle));
		assertEquals(CommonMethod.getNextDay(today, -12), text(detail, R.id.txtDate));
		assertEquals("东城街道服务点迁至东城路8号。", text(detail, R.id.txtContent).trim());
	}

	@Test
	public void policiesOfTheLast30DaysOpenTheirDetail() {
		BIOS_Policy_Query policies = start(BIOS_Policy_Query.class);
		assertEquals(2, rows(list(policies)).size());
		assertTrue(rows(list(policies)).get(0).startsWith("养老金领取资格认证办法|"));

		list(policies).performItemClick(null, 1, 0);
		BIOS_Common_Detail detail = follow(policies, BIOS_Common_Detail.class);
		assertEquals("最新政策", text(detail, R.id.commonTitle));
		assertEquals("领取养老金人员每年认证一次。", text(detail, R.id.txtContent).trim());
	}

	@Test
	public void feedbackIsCheckedSavedListedAndShown() {
		BIOS_Feedback_Query feedbacks = start(BIOS_Feedback_Query.class);
		assertEquals(1, rows(list(feedbacks)).size());
		click(feedbacks, R.id.btn_edit);
		BIOS_Feedback_Add add = follow(feedbacks, BIOS_Feedback_Add.class);
		// Fields are checked in order: ID number first, then content; the theme is not checked
		// before content.
		click(add, R.id.btn_save);
		assertEquals("请输入身份证号！", dialogMessage());
		type(add, R.id.editIdnumber, "110101199003074512");
		click(add, R.id.btn_save);
		assertEquals("请输入反馈内容！", dialogMessage());
		type(add, R.id.editTheme, "希望延长办理时间");
		type(add, R.id.editContent, "周末也能认证就好了。");
		click(add, R.id.btn_save);
		assertEquals("反馈已提交", dialogMessage());
		assertTrue(add.isFinishing());

		// Passing the form's result back makes the list screen reload, putting the new feedback
		// first with today's date.
		shadowOf(feedbacks).receiveResult(add.getIntent(), 0, shadowOf(add).getResultIntent());
		assertEquals("希望延长办理时间|" + CommonMethod.getCurDate(), rows(list(feedbacks)).get(0));
		list(feedbacks).performItemClick(null, 1, 0);
		BIOS_Feedback_Detail detail = follow(feedbacks, BIOS_Feedback_Detail.class);
		assertEquals("张三", text(detail, R.id.txtFeedbackName));
		assertEquals("周末也能认证就好了。", text(detail, R.id.txtContent));

		// Position 2 is the feedback that was there before, which already holds a reply.
		list(feedbacks).performItemClick(null, 2, 0);
		detail = follow(feedbacks, BIOS_Feedback_Detail.class);
		assertEquals("已在和平社区增设服务点。", text(detail, R.id.txtReplyContent));

		click(feedbacks, R.id.btn_home);
		assertTrue(feedbacks.isFinishing());
	}
}
