/*
 * Data object for one bargain entry, listed as content by HomeBargainListBean. Every field is
 * private and is reached through a getter and setter pair. Two non-static inner classes hang off
 * it: Evaluate holds a text and a float star rating, and PushMessage holds the bargain id, message
 * body, message id, time and unread count of a pushed message. Apart from take_car_area_name,
 * which starts at a fixed city name, every field starts as null or zero until it is set.
 */
package com.fenvato.app.bean;

public class HomeBargainBean {
	private String bargain_content;
	private Evaluate evaluate;
	private String car_small_image;
	private String buy_car_experience;
	/**
	 * Kept as a string rather than a boolean, so callers compare its text.
	 */
	private String can_delete;
	private String car_image;
	private String car_info;
	private String car_name;
	private String cut_price_message;
	private String feedback_date;
	private String feedback_shop_id;
	private String feedback_shop_message;
	private String id;
	private String pay_money;
	/**
	 * Stored as an int and defaults to 0 until set.
	 */
	private int success_ratio;
	/**
	 * A long value, defaulting to 0 until set.
	 */
	private long timer;
	/**
	 * An int that defaults to 0 until set.
	 */
	private int type;
    private String spec_id;
	private String take_car_area_code;
	/**
	 * Starts at a fixed city name, so getTake_car_area_name returns that name until the setter
	 * runs, while take_car_area_code is still null at that point.
	 */
	private String take_car_area_name = "北京";

	/**
	 * Null until setPush_message is called.
	 */
	private PushMessage push_message;

	public String getBargain_content() {
		return bargain_content;
	}
	public void setBargain_content(String bargain_content) {
		this.bargain_content = bargain_content;
	}
	public Evaluate getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(Evaluate evaluate) {
		this.evaluate = evaluate;
	}
	public String getCar_small_image() {
		return car_small_image;
	}
	public void setCar_small_image(String car_small_image) {
		this.car_small_image = car_small_image;
	}
	public String getBuy_car_experience() {
		return buy_car_experience;
	}
	public void setBuy_car_experience(String buy_car_experience) {
		this.buy_car_experience = buy_car_experience;
	}
	public String getCan_delete() {
		return can_delete;
	}
	public void setCan_delete(String can_delete) {
		this.can_delete = can_delete;
	}
	public String getCar_image() {
		return car_image;
	}
	public void setCar_image(String car_image) {
		this.car_image = car_image;
	}
	public String getCar_info() {
		return car_info;
	}
	public void setCar_info(String car_info) {
		this.car_info = car_info;
	}
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	public String getCut_price_message() {
		return cut_price_message;
	}
	public void setCut_price_message(String cut_price_message) {
		this.cut_price_message = cut_price_message;
	}
	public String getFeedback_date() {
		return feedback_date;
	}
	public void setFeedback_date(String feedback_date) {
		this.feedback_date = feedback_date;
	}
	public String getFeedback_shop_id() {
		return feedback_shop_id;
	}
	public void setFeedback_shop_id(String feedback_shop_id) {
		this.feedback_shop_id = feedback_shop_id;
	}
	public String getFeedback_shop_message() {
		return feedback_shop_message;
	}
	public void setFeedback_shop_message(String feedback_shop_message) {
		this.feedback_shop_message = feedback_shop_message;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public int getSuccess_ratio() {
		return success_ratio;
	}
	public void setSuccess_ratio(int success_ratio) {
		this.success_ratio = success_ratio;
	}
	public long getTimer() {
		return timer;
	}
	public void setTimer(long timer) {
		this.timer = timer;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getTake_car_area_code() {
		return take_car_area_code;
	}

	public void setTake_car_area_code(String take_car_area_code) {
		this.take_car_area_code = take_car_area_code;
	}

	/**
	 * Returns the preset city name when no other name has been set.
	 */
	public String getTake_car_area_name() {
		return take_car_area_name;
	}

	public void setTake_car_area_name(String take_car_area_name) {
		this.take_car_area_name = take_car_area_name;
	}

	public PushMessage getPush_message() {
		return push_message;
	}

	public void setPush_message(PushMessage push_message) {
		this.push_message = push_message;
	}

	/**
	 * Non-static, so a new instance needs an enclosing object, e.g. bargain.new Evaluate().
	 */
	public class Evaluate{
		private String content;
		/**
		 * A float, so a fractional rating such as 4.5 is kept exactly; it defaults to 0.
		 */
		private float star;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public float getStar() {
			return star;
		}
		public void setStar(float star) {
			this.star = star;
		}
	}

	/**
	 * Non-static like Evaluate, so it too needs an enclosing HomeBargainBean to be created.
	 */
	public class PushMessage{
		private String bargain_id;

		private String message_body;

		private String message_id;

		private String time;

		/**
		 * An int count that defaults to 0 until set.
		 */
		private int unread_number;

		public String getBargain_id() {
			return bargain_id;
		}

		public void setBargain_id(String bargain_id) {
			this.bargain_id = bargain_id;
		}

		public String getMessage_body() {
			return message_body;
		}

		public void setMessage_body(String message_body) {
			this.message_body = message_body;
		}

		public String getMessage_id() {
			return message_id;
		}

		public void setMessage_id(String message_id) {
			this.message_id = message_id;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getUnread_number() {
			return unread_number;
		}

		public void setUnread_number(int unread_number) {
			this.unread_number = unread_number;
		}


	}
	
	
}
