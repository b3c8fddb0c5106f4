package unnamed;

import java.util.List;

/**
 * Reorders operation sequences.
 */
public class OpTransformer {
	public final Pool pool;

	/**
	 * @param pool for allocating and recycling operations
	 */
	public OpTransformer(Pool pool) {
		this.pool = pool;
	}

	/**
	 * Moves every type-8 operation behind the operations that follow it,
	 * transforming both operations on each swap.
	 */
	public void removeRedundant(List<OpProcessor.Op> sequence) {
		// Each pass moves one type-8 operation a step to the right or turns it into another type,
		// so the loop ends once all type-8 operations sit at the end.
		while (true) {
			int pos = findRedundantIndex(sequence);
			if (pos == -1) {
				return;
			}

			transformPair(sequence, pos, pos + 1);
		}
	}

	/**
	 * Swaps and transforms the pair at the specified positions,
	 * depending on the type of operation B.
	 *
	 * @param buf  sequence
	 * @param left position of operation A
	 * @param right position of operation B
	 */
	public final void transformPair(List<OpProcessor.Op> buf, int left, int right) {
		OpProcessor.Op a = buf.get(left);
		OpProcessor.Op b = buf.get(right);
		switch (b.type) {
			case 1:
				transformInsertPair(buf, left, a, right, b);
				break;
			case 2:
				transformDeletePair(buf, left, a, right, b);
				break;
			case 4:
				transformSplitPair(buf, left, a, right, b);
				break;
		}
	}

	/**
	 * Swaps operation A with the following type-1 operation B and shifts their positions.
	 */
	public final void transformInsertPair(List<OpProcessor.Op> buf, int left, OpProcessor.Op a, int right, OpProcessor.Op b) {
		// B的位置修正量
		int offset = 0;
		// Example: A moves 2 to 5, and B inserts 3 at 4. A's source lies before B, so the offset
		// is +1 and B becomes an insert at 5. B lies at or before A's target, so A becomes a move
		// from 2 to 8.
		if (a.count < b.position) {
			offset = -1;
		}

		if (a.position < b.position) {
			offset += 1;
		}

		// B插入在A的位置之前，A的位置需要后移
		if (b.position <= a.position) {
			a.position += b.count;
		}

		if (b.position <= a.count) {
			a.count += b.count;
		}

		b.position += offset;

		// 交换命令
		buf.set(left, b);
		buf.set(right, a);
	}

	/**
	 * Returns the index of the last type-8 operation that is followed by
	 * an operation of another type, or -1 if there is none.
	 */
	public final int findRedundantIndex(List<OpProcessor.Op> buf) {
		// an operation of another type was seen after index i
		boolean eqFound = false;
		for (int i = buf.size() - 1; i >= 0; i--) {
			if (buf.get(i).type != 8) {
				eqFound = true;
			} else if (eqFound) {
				// The entry at i + 1 is never type 8, since a type-8 entry there would have been
				// returned first.
				return i;
			}
		}
		return -1;
	}

	/**
	 * Swaps operation A with the following type-2 operation B.
	 *
	 * @param buf sequence
	 * @param left position of operation A
	 * @param a operation A
	 * @param right position of operation B
	 * @param b operation B
	 */
	public void transformDeletePair(List<OpProcessor.Op> buf,
							 int left, OpProcessor.Op a,
							 int right, OpProcessor.Op b) {
		boolean isMove = true; // B covers exactly the range that A spans
		boolean rightToLeft = false; // A goes from a higher to a lower position

		// In both directions, isMove is tested against B's values before B is adjusted below.
		if (a.position < a.count) {
			if (b.position != a.position || b.count != a.count - a.position) {
				isMove = false;
			}
		} else {
			rightToLeft = true;
			if (b.position != a.count + 1 || b.count != a.position - a.count) {
				isMove = false;
			}
		}

		if (a.count < b.position) {
			b.position--;
		} else if (a.count < b.position + b.count) {
			// A's target lies inside B: A becomes a single type-2 operation
			b.count--;
			a.type = 2;
			a.count = 1;

			// The B operation is empty now
			if (b.count == 0) {
				buf.remove(right);
				pool.recycle(b);
			}
			return;
		}
		OpProcessor.Op ins = null;
		// Before A runs, its item still sits at a.position, so a B starting at or after it moves
		// up by one.
		if (a.position <= b.position) {
			b.position++;
		} else if (a.position < b.position + b.count) {
			// split B around A's source position
			ins = pool.obtain(2,
					a.position + 1, b.position + b.count - a.position, null);
			b.count = a.position - b.position;
		}

		if (isMove) {
			buf.set(left, b);
			buf.remove(right); // A and B cancel out
			pool.recycle(a);
			return;
		}

		if (rightToLeft) {
			if (ins != null) {
				if (a.position > ins.position) {
					a.position -= ins.count;
				}
				if (a.count > ins.position) {
					a.count -= ins.count;
				}
			}
			if (a.position > b.position) {
				a.position -= b.count;
			}
			if (a.count > b.position) {
				a.count -= b.count;
			}
		} else {
			if (ins != null) {
				if (a.position >= ins.position) {
					a.position -= ins.count;
				}
				if (a.count >= ins.position) {
					a.count -= ins.count;
				}
			}
			if (a.position >= b.position) {
				a.position -= b.count;
			}
			if (a.count >= b.position) {
				a.count -= b.count;
			}
		}

		buf.set(left, b);
		// A move whose source and target have become equal does nothing and is dropped.
		if (a.position != a.count) {
			buf.set(right, a);
		} else {
			buf.remove(right);
		}

		// Add ins operation
		if (ins != null) {
			// Final order: ins, then B, then A.
			buf.add(left, ins);
		}
	}

	/**
	 * Swaps operation A with the following type-4 operation B, splitting B where needed.
	 *
	 * @param buf sequence
	 * @param left position of operation A
	 * @param a operation A
	 * @param right position of operation B
	 * @param b operation B
	 */
	public void transformSplitPair(List<OpProcessor.Op> buf,
							 int left, OpProcessor.Op a,
							 int right, OpProcessor.Op b) {
		OpProcessor.Op insf = null;
		OpProcessor.Op insb = null;

		if (a.count < b.position) {
			// 前移
			b.position--;
		} else if (a.count < b.position + b.count) {
			// A's target lies inside B
			b.count--;
			// insf covers A's moved item, which before A still sits at A's source position.
			insf = pool.obtain(4,
					a.position, 1, b.payload);
		}

		if (a.position <= b.position) {
			b.position++;
		} else if (a.position < b.position + b.count) {
			// split off the part of B after A's source position
			int d = b.position + b.count - a.position;
			insb = pool.obtain(4,
					a.position + 1, d, b.payload);
			b.count -= d;
		}

		// A always ends up at the right position, while B or its parts take the left.
		buf.set(right, a);

		if (b.count > 0) {
			buf.set(left, b);
		} else {
			// nothing left of B
			buf.remove(left);
			pool.recycle(b);
		}

		if (insf != null) {
			buf.add(left, insf);
		}
		// insb is added last at left, so the order is insb, insf, B, A.
		if (insb != null) {
			buf.add(left, insb);
		}
	}

	/**
	 * Supplies and takes back operations.
	 */
	public interface Pool {

		/**
		 * Callers pass type, position, count and payload in that order.
		 */
		OpProcessor.Op obtain(int type, int data, int data2, Object extra);

		void recycle(OpProcessor.Op action);

	}

}
