package com.tapdaq.tapdaqinmobi;

public final class R
{
}
