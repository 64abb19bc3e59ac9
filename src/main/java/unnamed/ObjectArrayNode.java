/*
 * Expression node holding an Object array; getElement(i) returns elements[i] directly and throws
 * for an index outside the array.
 */
package unnamed;

public class ObjectArrayNode extends ExpressionNode {

		public Object[] elements;

		public ObjectArrayNode(Object[] elements) {
			this.elements = elements;
		}

		@Override
		public Object getElement(int i) {
			return elements[i];
		}

		public ObjectArrayNode(Object[] elements, Object source) {
			super(source);
			this.elements = elements;
		}
	}
