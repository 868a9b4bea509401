/*
 * Describes one place entry: id, name, address, telephone, a nested lat/lng Location and a nested
 * DetailInfo of ratings and counts.
 */
package com.evdevel.petsay.model;

public class ResultLBSDetail {
	public String uid;
	public String name;
	public String address;
	public String telephone;
	public Location location;
	public DetailInfo detail_info;
	/**
	 * Latitude and longitude pair; the two-argument constructor takes lat first, then lng.
	 */
	public static class Location {
		public Location() {}

		public Location(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
		public double lat;
		public double lng;
	}

	/**
	 * Most ratings, counts, hours and price arrive as strings; only groupon_num, discount_num and
	 * distance are ints, so numeric use of the others needs parsing.
	 */
	public static class DetailInfo {
		public String overall_rating;
		public String taste_rating;
		public String service_rating;
		public String environment_rating;
		public String facility_rating;
		public String hygiene_rating;
		public String technology_rating;
		public String favorite_num;
		public String checkin_num;
		public String shop_hours;
		public String price;
		public String image_num;
		public int groupon_num;
		public int discount_num;
		public String comment_num;
		public String tag;
		public String detail_url;
		public String type;
		public int distance;
	}

}
