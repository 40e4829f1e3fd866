/*
 * Adds a generic winners value of type W to StaticArea, with accessors.
 */
package com.zalvafen.video.vr.beans.staticbean;

public class WinnerStaticEntity<W> extends StaticArea{
	private W winners;

	public W getWinners() {
		return winners;
	}

	public void setWinners(W winners) {
		this.winners = winners;
	}
	
	
}
