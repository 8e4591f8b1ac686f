package app.base;

import app.view.ViewSupport;

public final class EmptyViewA extends ViewSupport { }
