package com.zenlanor.sdk.protocol;

import java.util.HashMap;

/**
 * Stand-in for the SDK pay server's order book, kept in this process: no pay server is reachable
 * here. The order tasks record each order (user, order id, money in fen) as unpaid; the payment
 * plugin stand-ins mark an order paid only when a test has set them to pay; QueryCoinTask counts
 * the user's paid money. Orders stay until the process ends.
 */
public class PayLedger
{
	private static class Order
	{
		String user;
		int money;		//分
		boolean paid;
	}

	private static HashMap<String, Order> mOrders = new HashMap<String, Order>();

	public static synchronized void addOrder(String user, String orderId, int money)
	{
		Order order = new Order();
		order.user = user;
		order.money = money;
		mOrders.put(orderId, order);
	}

	/**
	 * An order id that was never requested is ignored.
	 */
	public static synchronized void markPaid(String orderId)
	{
		Order order = mOrders.get(orderId);
		if(order != null)
		{
			order.paid = true;
		}
	}

	/**
	 * Sum of the user's paid orders, in fen.
	 */
	public static synchronized int getPaidMoney(String user)
	{
		int money = 0;
		for(Order order : mOrders.values())
		{
			if(order.paid && order.user.equals(user))
			{
				money += order.money;
			}
		}
		return money;
	}
}
