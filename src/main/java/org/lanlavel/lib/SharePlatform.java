/*
 * Enumerates three share platform constants; their ordinals run from 0 to 2.
 */
package org.lanlavel.lib;

enum SharePlatform {
	SP_SINA_DEFAULT,
	SP_SINA_WEIBO,
	SP_TENCENT_WEIBO
}
