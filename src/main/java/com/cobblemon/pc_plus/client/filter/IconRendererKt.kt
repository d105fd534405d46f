package com.cobblemon.pc_plus.client.filter
