/*
 * Models a paged order-history response: a code and message string plus a Data page holding paging
 * counters and a list of GoodData orders, each with a nested Goods item. The nested types are
 * inner (non-static) classes, so a Data needs an enclosing OrderHistoryBean, a GoodData an
 * enclosing Data, and a Goods an enclosing GoodData; creating one outside that chain needs the
 * outer.new form. Field names keep snake_case while many accessors use camelCase, so field-based
 * and accessor-based mapping see different names. No method checks or converts values; getters
 * return exactly what was set, and unset fields stay null or zero.
 */
package com.valrotec.bean;

import java.util.List;

public class OrderHistoryBean {
	private String code;
	/**
	 * Null until setData is called; nothing here creates a default page.
	 */
	private Data data;
	private String msg;
	public void setCode(String code) {
		this.code = code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
	public Data getData() {
		return data;
	}

	/**
	 * One page of results: current and last page numbers, page size, total count and the orders on
	 * this page.
	 */
	public class Data {
		private int current_page;
		private int last_page;
		private int per_page;
		private int total;
		/**
		 * Null until setData is called; getData hands back this same list reference, so changes
		 * through it affect this page.
		 */
		private List<GoodData> data;

		public void setCurrentPage(int current_page) {
			this.current_page = current_page;
		}

		public void setLastPage(int last_page) {
			this.last_page = last_page;
		}

		public void setPerPage(int per_page) {
			this.per_page = per_page;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public void setData(List<GoodData> data) {
			this.data = data;
		}

		public int getCurrentPage() {
			return current_page;
		}

		public int getLastPage() {
			return last_page;
		}

		public int getPerPage() {
			return per_page;
		}

		public int getTotal() {
			return total;
		}

		public List<GoodData> getData() {
			return data;
		}

		/**
		 * One order row; price and add_time are plain ints stored as given, with no conversion.
		 */
		public class GoodData {
			private int add_time;
			private int agent_id;
			private Goods goods;
			private int goods_id;
			private int id;
			private int item_type;
			private String mobile;
			private int order_from;
			private String order_sn;
			private int price;
			private int supplier;

			/**
			 * These accessors keep the snake_case field names, unlike camelCase ones below such as
			 * setOrderSn and getGoodsId.
			 */
			public void setOrder_from(int order_from) {
				this.order_from = order_from;
			}

			public int getOrder_from() {
				return order_from;
			}

			public void setItem_type(int item_type) {
				this.item_type = item_type;
			}

			public int getItem_type() {
				return item_type;
			}

			public void setSupplier(int supplier) {
				this.supplier = supplier;
			}

			public int getSupplier() {
				return supplier;
			}

			public void setId(int id) {
				this.id = id;
			}

			public int getId() {
				return id;
			}

			public void setOrderSn(String order_sn) {
				this.order_sn = order_sn;
			}

			public String getOrderSn() {
				return order_sn;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public String getMobile() {
				return mobile;
			}

			public void setAgentId(int agent_id) {
				this.agent_id = agent_id;
			}

			public int getAgentId() {
				return agent_id;
			}

			public void setPrice(int price) {
				this.price = price;
			}

			public int getPrice() {
				return price;
			}

			public void setGoodsId(int goods_id) {
				this.goods_id = goods_id;
			}

			public int getGoodsId() {
				return goods_id;
			}

			public void setAddTime(int add_time) {
				this.add_time = add_time;
			}

			public int getAddTime() {
				return add_time;
			}

			public void setGoods(Goods goods) {
				this.goods = goods;
			}

			public Goods getGoods() {
				return goods;
			}

			/**
			 * Item details attached to an order; both fee fields are strings while the sale count
			 * and istmall are ints.
			 */
			public class Goods {
				private int goods_id;
				private int id;
				private String title;
				private int itemmsell;
				private String itempic;
				private String itemsurl;
				private int istmall;
				private String itemid;
				private String itemfee2;
				private String itemfee;
				private String url;

				/**
				 * Goods keeps a snake_case accessor for goods_id, whereas GoodData exposes its own
				 * goods_id as getGoodsId.
				 */
				public void setGoods_id(int goods_id) {
					this.goods_id = goods_id;
				}

				public int getGoods_id() {
					return goods_id;
				}

				public void setId(int id) {
					this.id = id;
				}

				public int getId() {
					return id;
				}

				/**
				 * This getter sits apart from setIstmall further down; both read and write the
				 * same istmall field.
				 */
				public int getIstmall() {
					return istmall;
				}

				public void setItemfee(String itemfee) {
					this.itemfee = itemfee;
				}

				public String getItemfee() {
					return itemfee;
				}

				public void setItemfee2(String itemfee2) {
					this.itemfee2 = itemfee2;
				}

				public String getItemfee2() {
					return itemfee2;
				}

				public void setItemid(String itemid) {
					this.itemid = itemid;
				}

				public String getItemid() {
					return itemid;
				}

				public void setItemmsell(int itemmsell) {
					this.itemmsell = itemmsell;
				}

				public int getItemmsell() {
					return itemmsell;
				}

				public void setItempic(String itempic) {
					this.itempic = itempic;
				}

				public String getItempic() {
					return itempic;
				}

				public void setIstmall(int istmall) {
					this.istmall = istmall;
				}

				public void setItemsurl(String itemsurl) {
					this.itemsurl = itemsurl;
				}

				public String getItemsurl() {
					return itemsurl;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getTitle() {
					return title;
				}

				public void setUrl(String url) {
					this.url = url;
				}

				public String getUrl() {
					return url;
				}

			}

		}

	}

}
