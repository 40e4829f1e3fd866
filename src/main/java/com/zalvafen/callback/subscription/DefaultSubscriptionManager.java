package com.zalvafen.callback.subscription;

/**
 * The subscription requests as the order screens use them, on the content server.
 */
public class DefaultSubscriptionManager extends SubscriptionManager {
}
