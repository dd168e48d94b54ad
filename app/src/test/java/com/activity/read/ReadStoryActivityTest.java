package com.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.book.data.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Reading;
import testsupport.Session;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ReadStoryActivityTest {

	private static BookItem last(ReadStoryActivity reader) {
		return reader.bookItems.get(reader.bookItems.size() - 1);
	}

	/** Job: read a free book, a choice branches the story, and it reads to its end. */
	@Test
	public void readsThroughAChoiceToTheEnd() throws Exception {
		Session.startMain();
		ReadStoryActivity reader = Reading.open(1004);
		assertNotNull(Reading.text(reader.listView, "晚自习结束，你发现四楼的灯还亮着。"));
		assertNotNull(Reading.text(reader.listView, "上楼看看"));

		Reading.tap(reader.listView, "回宿舍睡觉");
		StandIn.waitFor("the end", () -> last(reader).show_state == 4);
		assertNotNull(Reading.text(reader.listView, "第二天，四楼的灯再也没有亮过。"));
		assertNull(Reading.text(reader.listView, "走廊尽头，值班老师朝你招手。原来是虚惊一场。"));
		assertNotNull(Reading.text(reader.listView, "从头开始"));
	}
}
