// The monthly report: GetToReportData(data, foodGoal, exeGoal, lang, weightUnit, energyUnit, useFood, useExe,
// vfa, month) gets the server's Report_GetJsonReportLast answer (weekly arrays DateTxt, FoodKcal, ExeKcal,
// Walk, WT, PBF, SMM, BFM, InBodyScore, VFALevel, and the month figures), the goals in kcal (exeGoal =
// BMR + exercise goal), the units, and vfa "1" when a week has a visceral fat level.
var report = {
	KJ_PER_KCAL: 4.184,
	LB_PER_KG: 2.2046,

	energy: function (kcal, unit) {
		var v = parseFloat(kcal) || 0;
		return (unit == 'kJ' ? Math.round(v * this.KJ_PER_KCAL) : Math.round(v)) + ' ' + unit;
	},

	weight: function (kg, unit) {
		var v = parseFloat(kg);
		if (isNaN(v) || v < 0) {
			return '-';
		}
		return (unit == 'lb' ? Math.round(v * this.LB_PER_KG * 10) / 10 : v) + ' ' + unit;
	},

	table: function (head, rows) {
		var html = '<table><tr>';
		for (var i = 0; i < head.length; i++) {
			html += '<th>' + head[i] + '</th>';
		}
		html += '</tr>';
		for (var r = 0; r < rows.length; r++) {
			html += '<tr><td>' + rows[r].join('</td><td>') + '</td></tr>';
		}
		return html + '</table>';
	},

	GetToReportData: function (data, foodGoal, exeGoal, lang, weightUnit, energyUnit, useFood, useExe, vfa, month) {
		if (!data) {
			document.getElementById('title').innerHTML = '-';
			return;
		}
		var weeks = data.DateTxt || [];
		document.getElementById('title').innerHTML = '<h2>' + data.Year + '.' + month + '</h2>';
		var food = [], exe = [], body = [];
		for (var i = 0; i < weeks.length; i++) {
			food.push([weeks[i], this.energy(data.FoodKcal[i], energyUnit)]);
			exe.push([weeks[i], this.energy(data.ExeKcal[i], energyUnit), data.Walk[i]]);
			var row = [weeks[i], this.weight(data.WT[i], weightUnit), data.PBF[i] == '-1' ? '-' : data.PBF[i] + ' %',
				this.weight(data.SMM[i], weightUnit), data.InBodyScore[i] == '-1' ? '-' : data.InBodyScore[i]];
			if (vfa == '1') {
				row.push(data.VFALevel[i] == '-1' ? '-' : data.VFALevel[i]);
			}
			body.push(row);
		}
		var bodyHead = ['Week', 'Weight', 'Body fat', 'Muscle', 'Score'];
		if (vfa == '1') {
			bodyHead.push('Visceral fat');
		}
		document.getElementById('front_food').innerHTML = useFood == 1 ? '<h3>Food</h3>' + this.table(['Week', 'Per day'], food)
			+ '<p>Goal ' + this.energy(foodGoal, energyUnit) + '; ' + data.FoodDays + ' days logged, average '
			+ this.energy(data.FoodAvg, energyUnit) + ', ' + data.FoodOverDays + ' days over the goal</p>' : '';
		document.getElementById('front_execal').innerHTML = useExe == 1 ? '<h3>Exercise</h3>' + this.table(['Week', 'Per day', 'Steps'], exe)
			+ '<p>Goal ' + this.energy(exeGoal, energyUnit) + ' with BMR; ' + data.ExeDays + ' active days, average '
			+ this.energy(data.ExeAvg, energyUnit) + ', goal reached on ' + data.ExeGoalDays + ' days</p>' : '';
		document.getElementById('front_wt').innerHTML = '<h3>InBody</h3>' + this.table(bodyHead, body);
		document.documentElement.lang = lang;
	}
};
