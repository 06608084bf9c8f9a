// The InBody result page: GetToInBodyData(rows, lang, weightUnit, heightUnit) gets the array the server
// answered for GetJsonToInBodyDataNew (row 0 = the result on screen, the rest older ones) and shows row 0.
var healthreport = {
	LB_PER_KG: 2.2046,

	weight: function (kg, unit) {
		var v = parseFloat(kg);
		if (isNaN(v)) {
			return '-';
		}
		return (unit == 'lb' ? Math.round(v * this.LB_PER_KG * 10) / 10 : v) + ' ' + unit;
	},

	GetToInBodyData: function (rows, lang, weightUnit, heightUnit) {
		var out = document.getElementById('result');
		if (!rows || rows.length == 0) {
			out.innerHTML = '-';
			return;
		}
		var r = rows[0];
		var d = String(r.Datetime);
		var items = [
			['Date', d.substr(0, 4) + '.' + d.substr(4, 2) + '.' + d.substr(6, 2) + ' ' + d.substr(8, 2) + ':' + d.substr(10, 2)],
			['Height', r.HT + ' ' + heightUnit],
			['Weight', this.weight(r.WT, weightUnit)],
			['Skeletal muscle mass', this.weight(r.SMM, weightUnit)],
			['Body fat mass', this.weight(r.BFM, weightUnit)],
			['Percent body fat', (r.PBF || r.Pbf) + ' %'],
			['BMI', r.BMI],
			['Basal metabolic rate', r.BMR + ' kcal'],
			['Visceral fat level', r.VfaLevel],
			['InBody score', r.InBodyScore]
		];
		var html = '<table>';
		for (var i = 0; i < items.length; i++) {
			html += '<tr><th>' + items[i][0] + '</th><td>' + (items[i][1] === undefined ? '-' : items[i][1]) + '</td></tr>';
		}
		out.innerHTML = html + '</table>';
		document.documentElement.lang = lang;
	}
};
