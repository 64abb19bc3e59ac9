/*
 * Builds a list of SimCard records from one "#"-separated string, trimming each piece and keeping
 * only those SimCard.build accepts; addSimCard likewise ignores null.
 */
package com.ralreno.onconference.util;

import java.util.ArrayList;

public class SimCardList {
	public ArrayList<SimCard> m_simCardList = new ArrayList<SimCard>();
	
	public SimCardList(String simCardListStr){
		// An empty input splits into one empty piece, which build rejects, so the list stays
		// empty.
		String[] ss = simCardListStr.split("\\#");
		int i = 0;
		for(i=0; i < ss.length; i++){
			SimCard simCard = SimCard.build(ss[i].trim());
			if (simCard != null){
				m_simCardList.add(simCard);
			}
		}
	}
	
	public void addSimCard(SimCard simCard){
		if (simCard != null){
			m_simCardList.add(simCard);
		}
	}
}
