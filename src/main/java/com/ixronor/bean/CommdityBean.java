package com.ixronor.bean;

import java.util.List;

/**
 * Goods list answer: code and data with the goods page, the model and category
 * entries, the areas and the banner pictures.
 */
public class CommdityBean {
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int current_page;
		private int last_page;
		private Gooddetail goods;
		private List<Model> model;
		private List<Catergory> cate;
		private List<Area> area;
		private String pic;
		private String icon;

		public int getCurrentPage() {
			return current_page;
		}

		public int getLastPage() {
			return last_page;
		}

		public Gooddetail getGoods() {
			return goods;
		}

		public List<Model> getModel() {
			return model;
		}

		public List<Catergory> getCate() {
			return cate;
		}

		public List<Area> getArea() {
			return area;
		}

		public String getPic() {
			return pic;
		}

		public String getIcon() {
			return icon;
		}

		public static class Gooddetail {
			private int current_page;
			private List<GoodData> data;

			public int getCurrentPage() {
				return current_page;
			}

			public List<GoodData> getData() {
				return data;
			}
		}

		public static class Model {
			private String name;
			private String icon;
			private String url;
			private String method;
			private String flag;

			public String getName() {
				return name;
			}

			public String getIcon() {
				return icon;
			}

			public String getUrl() {
				return url;
			}

			public String getMethod() {
				return method;
			}

			public String getFlag() {
				return flag;
			}
		}
	}

	public static class Catergory {
		private int id;
		private String name;
		private String pic;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}
	}

	public static class Area {
		private String icon;
		private List<AreaGoodData> data;

		public String getIcon() {
			return icon;
		}

		public List<AreaGoodData> getData() {
			return data;
		}

		public static class AreaGoodData {
			private String icon;
			private String describe;
			private String url;
			private String method;
			private String flag;
			private GoodData goods;
			private List<GoodData> recommend;

			public String getIcon() {
				return icon;
			}

			public String getDescribe() {
				return describe;
			}

			public String getUrl() {
				return url;
			}

			public String getMethod() {
				return method;
			}

			public String getFlag() {
				return flag;
			}

			public GoodData getGoods() {
				return goods;
			}

			public List<GoodData> getRecommend() {
				return recommend;
			}
		}
	}

	public static class GoodData {
		private int id;
		private int item_type;
		private String itemid;
		private String title;
		private String itempic;
		private String itemfee;
		private String itemfee2;
		private String itemfee3;
		private String itemmsell;
		private String url;
		private String comission_money;
		private int istmall;

		public int getId() {
			return id;
		}

		public int getItem_type() {
			return item_type;
		}

		public String getItemid() {
			return itemid;
		}

		public String getTitle() {
			return title;
		}

		public String getItempic() {
			return itempic;
		}

		public String getItemfee() {
			return itemfee;
		}

		public String getItemfee2() {
			return itemfee2;
		}

		public String getItemfee3() {
			return itemfee3;
		}

		public String getItemmsell() {
			return itemmsell;
		}

		public String getUrl() {
			return url;
		}

		public String getComission_money() {
			return comission_money;
		}

		public int getIstmall() {
			return istmall;
		}
	}
}
