/*
 * Plain holder of one dinosaur's values, with a getter and setter per field and no checks. Times
 * are epoch milliseconds: in the cage test, deadTime minus createTime is the lifespan, so 60
 * minutes gives 3,600,000.
 */
package com.norreto.game.db.data;

/**
 * One dinosaur: the item it is, when it was made and dies, and how it looks, moves and fights.
 */
public class ItemData {
	private int mItemId;
	/**
	 * Also identifies a caged dinosaur, since save slots are removed and looked up by it.
	 */
	private long mCreateTime;
	private long mDeadTime;
	private int mRare;
	private float mSize;
	private float mSpeed;
	private int mTargetSpeed;
	private int mHp;

	public int getItemId() {
		return mItemId;
	}
	public void setItemId(int itemId) {
		mItemId = itemId;
	}
	public long getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(long createTime) {
		mCreateTime = createTime;
	}
	public long getDeadTime() {
		return mDeadTime;
	}
	public void setDeadTime(long deadTime) {
		mDeadTime = deadTime;
	}
	public int getRare() {
		return mRare;
	}
	public void setRare(int rare) {
		mRare = rare;
	}
	public float getSize() {
		return mSize;
	}
	public void setSize(float size) {
		mSize = size;
	}
	public float getSpeed() {
		return mSpeed;
	}
	public void setSpeed(float speed) {
		mSpeed = speed;
	}
	public int getTargetSpeed() {
		return mTargetSpeed;
	}
	public void setTargetSpeed(int targetSpeed) {
		mTargetSpeed = targetSpeed;
	}
	public int getHp() {
		return mHp;
	}
	public void setHp(int hp) {
		mHp = hp;
	}
}
