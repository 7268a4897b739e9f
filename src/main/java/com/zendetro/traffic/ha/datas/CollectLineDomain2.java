/*
 * An ORMLite-mapped record of a saved bus line, identified by its string id alone.
 */
package com.zendetro.traffic.ha.datas;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 收藏的公交线路，id为"线路id|方向" */
@DatabaseTable(tableName = "collect_line")
public class CollectLineDomain2 {
	/**
	 * Primary key column. It is the only field that equals and hashCode compare.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String lineId;
	@DatabaseField
	private int direction;
	@DatabaseField
	private String lineName;
	@DatabaseField
	private String lineTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineTime() {
		return lineTime;
	}

	public void setLineTime(String lineTime) {
		this.lineTime = lineTime;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CollectLineDomain2)) {
			return false;
		}
		String otherId = ((CollectLineDomain2) o).id;
		// Two records with equal ids are equal even if their name, time or direction differ. Two
		// null ids also compare equal, and hashCode returns 0 for a null id, so hash sets stay
		// consistent.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
