package com.melsaria.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the web service's points ledger: a member's points per giver (GiverID) and the log
 * of every gain and spend. Spending takes from the givers in the order their points came in.
 */
public final class Points {
	/** Giver of the points a member gets for signing in and for services (GiverID 10000). */
	public static final int SERVICE_GIVER = 10000;
	/** Giver of the points bought by recharge (GiverID 100). */
	public static final int RECHARGE_GIVER = 100;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	private Points() {
	}

	public static int total(Member m) {
		int sum = 0;
		for (int p : m.points.values()) {
			sum += p;
		}
		return sum;
	}

	/** Adds points from a giver and logs it; the log row gets its number, date, sign and giver. */
	public static PointLog add(CwtServer server, Member m, int giverId, String giverName, int points, PointLog log) {
		m.points.merge(giverId, points, Integer::sum);
		m.giverNames.put(giverId, giverName);
		log.giverId = giverId;
		log.giverName = giverName;
		return write(server, m, points, log);
	}

	/** Spends points if the member has enough (else false: status 346) and logs it. */
	public static boolean spend(CwtServer server, Member m, int points, PointLog log) {
		if (points > total(m)) {
			return false;
		}
		int left = points;
		for (Iterator<Map.Entry<Integer, Integer>> it = m.points.entrySet().iterator(); it.hasNext() && left > 0;) {
			Map.Entry<Integer, Integer> e = it.next();
			int take = Math.min(left, e.getValue());
			e.setValue(e.getValue() - take);
			left -= take;
			if (log.giverId == 0) {
				log.giverId = e.getKey();
				log.giverName = m.giverNames.getOrDefault(e.getKey(), "");
			}
		}
		write(server, m, -points, log);
		return true;
	}

	/** The member's log rows of the given operation types (all when none given), newest first. */
	public static List<PointLog> log(Member m, String... types) {
		return Request.newestFirst(m.pointLog, l -> types.length == 0 || List.of(types).contains(l.operationType));
	}

	/** Now in the server's clock, as the service writes dates. */
	public static String now(CwtServer server) {
		return LocalDateTime.now(server.clock()).format(DATE);
	}

	private static PointLog write(CwtServer server, Member m, int points, PointLog log) {
		log.points = points;
		log.operationDate = now(server);
		log.logNo = String.format("L%08d", server.nextNumber());
		m.pointLog.add(log);
		return log;
	}
}
