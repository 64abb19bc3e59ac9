package com.ralreno.onloc.net.udp;

/**
 * One tag-length-value entry whose parts are kept as strings exactly as they appear on the wire.
 */
public class TlvBean {
		public String tag;
		public String length;
		public String value;
		/**
		 * @return the length
		 */
		public String getLength() {
			return length;
		}
		/**
		 * @return the tag
		 */
		public String getTag() {
			return tag;
		}
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		/**
		 * @param length the length to set
		 */
		public void setLength(String length) {
			this.length = length;
		}
		/**
		 * @param tag the tag to set
		 */
		public void setTag(String tag) {
			this.tag = tag;
		}
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
		/**
		 * Rebuilds the wire form tag + length + value. When length is unset it is derived as the
		 * value length padded to four digits: value "abc" gives "0003".
		 */
		@Override
		public String toString(){
			String len = "0000";
			String tagStr = tag;
			if(length == null||length.length()<1){
				try {
					// A null value throws here and is only printed; len stays "0000", so length
					// becomes "0000".
					len += value.length();
				} catch (Exception e) {
                    e.printStackTrace();
				}
				// The derived length is stored back in the field, so later calls reuse it even if
				// value changes afterwards.
				length = len.substring(len.length()-4, len.length());
			}
			return tagStr+length+value;
		}
	}
