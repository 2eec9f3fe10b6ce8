/*
 * Local abstract base for DiffUtil.ItemCallback that adds no members of its own.
 */
package com.evrovan.groupwenwen.k.adapter

import android.support.v7.util.DiffUtil

abstract class DiffUtilItemCallback<T> : DiffUtil.ItemCallback<T>()
